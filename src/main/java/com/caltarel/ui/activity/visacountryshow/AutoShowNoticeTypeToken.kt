/*
 * Captures HashMap<Int, String> as a runtime generic type so Gson can deserialize into that map.
 */
package com.caltarel.ui.activity.visacountryshow

import com.google.gson.reflect.TypeToken

class AutoShowNoticeTypeToken : TypeToken<HashMap<Int, String>>()
