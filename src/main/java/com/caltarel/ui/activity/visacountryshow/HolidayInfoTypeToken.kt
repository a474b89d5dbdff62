/*
 * Gives Gson the runtime generic type HashMap<Int, String> for deserializing into that map.
 */
package com.caltarel.ui.activity.visacountryshow

import com.google.gson.reflect.TypeToken

class HolidayInfoTypeToken : TypeToken<HashMap<Int, String>>()
