/*
 * Declares an empty Serializable class with no fields or methods.
 */
package com.caltarel.bean.result

import java.io.Serializable

class VisaQuestionnaire : Serializable
{
}
