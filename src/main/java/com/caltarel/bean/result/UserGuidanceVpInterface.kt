/*
 * Declares title, description and icon getters, each returning a String.
 */
package com.caltarel.bean.result

interface UserGuidanceVpInterface {
     fun getTitle(): String

     fun getDescription(): String

     fun getIcon(): String
}
