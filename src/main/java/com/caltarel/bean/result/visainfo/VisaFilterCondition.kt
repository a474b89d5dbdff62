/*
 * A selectable filter option, parsed from JSON with Gson or built in code. Selection state lives
 * in selected, which Java reaches through isSelected's renamed accessors. Sorting goes by
 * compareObj alone, while equality and hashing use title, content and effic, so the two orderings
 * can disagree.
 */
package com.caltarel.bean.result.visainfo

import android.support.annotation.DrawableRes

import com.google.gson.annotations.SerializedName

class VisaFilterCondition(
        /**
         * 是否选中
         */
        var selected: Boolean = false,
        /**
         * 筛选条件
         */
        @SerializedName("filter_title")
        var title: String = "",

        /**
         * 筛选条件说明
         */
        @SerializedName("filter_content")
        val content: String = "",
        /**
         * 签证是否有效
         */
        @SerializedName("filter_effic")
        private val effic: Int = 0,

        @DrawableRes
        @SerializedName("filter_left_icon_res")
        val leftIconRes: Int = 0,
        @DrawableRes
        @SerializedName("filter_right_icon_res")
        val rightIconRes: Int = 0,
        /**
         * 是否支持多选
         */
        @SerializedName("filter_is_multi")
        val multiSelect: Boolean = false
) : Comparable<VisaFilterCondition> {
    @SerializedName("compare")
    var compareObj: Int = 0

    /**
     * The condition's key is its title: the dialog finds its own entries by it.
     */
    val filterStr: String
        get() = title

    /**
     * Java calls this as isSelectedFlag/setSelectedFlag; the setter rename avoids a JVM clash with
     * selected's own setSelected(boolean).
     */
    var isSelected: Boolean
        @JvmName("isSelectedFlag") get() = selected
        @JvmName("setSelectedFlag") set(value) {
            selected = value
        }

    /**
     * Exact, case-sensitive comparison against title, the same key filterStr returns.
     */
    fun isMatch(filterStr: String) = title == filterStr

    override fun compareTo(other: VisaFilterCondition): Int {
        // Ascending by compareObj: 2 against 5 gives -3, so the first sorts earlier.
        return compareObj - other.compareObj
    }

    /**
     * selected, icons, multiSelect and compareObj are ignored, so toggling selection never changes
     * equality or hash.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as VisaFilterCondition
        if (title != other.title) return false
        if (content != other.content) return false
        if (effic != other.effic) return false
        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + content.hashCode()
        result = 31 * result + effic
        return result
    }

    override fun toString(): String {
        return "VisaFilterCondition(isSelected=$selected, title='$title', content='$content', isEffic=$effic, leftIconRes=$leftIconRes, rightIconRes=$rightIconRes, isMultiSelect=$multiSelect, compareObj=$compareObj)"
    }


}
