/*
 * An empty marker class, carrying no data, used as an event type.
 */
package com.caltarel.ui.fragment.visacountry

class VisaCountryQaLoadMoreEvent
