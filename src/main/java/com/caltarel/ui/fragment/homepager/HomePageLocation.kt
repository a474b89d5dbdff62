/*
 * Declares HomePageLocation, an empty class with no members.
 */
package com.caltarel.ui.fragment.homepager

class HomePageLocation
