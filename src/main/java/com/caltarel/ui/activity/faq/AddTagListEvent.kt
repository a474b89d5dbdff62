/*
 * Carries the finished tag list from AddTagActivity to EventBus subscribers.
 */
package com.caltarel.ui.activity.faq

import com.example.lhk.librarytagsedittext.Tag

data class AddTagListEvent(val tagList:List<Tag>) {
}
