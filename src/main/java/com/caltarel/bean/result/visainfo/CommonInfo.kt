/*
 * Holds a numeric info item with a title, a count, a type code, a unit and a memo, and builds
 * styled text from it. getCommonInfo chooses its text by type: type 0 joins the number and the
 * unit, and any other type shows the unit alone. Every span it applies is a 12dp absolute text
 * size.
 */
package com.caltarel.bean.result.visainfo

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan

import com.blankj.utilcode.util.SizeUtils
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CommonInfo : Serializable {

    @SerializedName("title")
    var title: String = ""

    @SerializedName("num")
    var num: Int = 0

    @SerializedName("type")
    var type: Int = 0

    @SerializedName("unit")
    var unit: String = ""

    @SerializedName("memo")
    var memo: String = ""

    /**
     * Returns a new builder on each call and never reads title or memo.
     */
    fun getCommonInfo(): SpannableStringBuilder {
        var builder = SpannableStringBuilder()
        if (this.type == TYPE_UNIT) {
            // Span bounds come from string lengths: for num 15 and unit 天, startLength is 2 and
            // endLength is 1, so the spans cover 0..2 and 2..3.
            val startLength = num.toString().length
            val endLength = this.unit.length

            // append returns the builder, so the first setSpan applies to the text that was just
            // appended.
            builder
                .append(num.toString() + unit)
                .setSpan(
                    AbsoluteSizeSpan(SizeUtils.dp2px(12f)),
                    0,
                    startLength,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )

            // The second span covers the unit, and when unit is empty its start and end are equal.
            builder.setSpan(
                AbsoluteSizeSpan(SizeUtils.dp2px(12f)),
                startLength,
                startLength + endLength,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
        } else {
            // Non-zero types ignore num, so only the unit text is shown.
            builder.append(unit)
            builder.setSpan(
                AbsoluteSizeSpan(SizeUtils.dp2px(12f)),
                0,
                unit.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
        return builder
    }

    companion object {
        /**
         * Type 0 selects the number-plus-unit layout in getCommonInfo.
         */
        private const val TYPE_UNIT: Int = 0
        private var TYPE_COMMON: Int = 1
    }

}
