/*
 * Holds a video's optional statistics together with its URL and size text.
 */
package com.caltarel.ui.fragment.homepager

import com.caltarel.bean.result.visainfo.Statistics

class VideoInfo(val statistics: Statistics?, val videoUrl: String, val videoSize: String)
