/*
 * Result type with no fields; it only marks a response as Serializable.
 */
package com.caltarel.bean.result

import java.io.Serializable

class FeedbackResult : Serializable
