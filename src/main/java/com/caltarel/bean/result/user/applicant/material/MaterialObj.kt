/*
 * Forms the base of the material classes in this package that extend it, such as MaterialRequired,
 * MaterialOptional and IdPhoto. Gson fills the shared fields. attr chooses which of three name
 * fields name returns. attentionList re-splits attention into lines on every read. deleteUpload
 * removes one entry from the upload list in place, so any caller holding that same list sees the
 * removal.
 */
package com.caltarel.bean.result.user.applicant.material

import com.blankj.utilcode.util.LogUtils
import com.google.gson.annotations.SerializedName
import com.caltarel.utils.ArrayUtils

import java.io.Serializable

open class MaterialObj : Serializable {
    @SerializedName("attr")
    var attr: Int = 0

    @SerializedName("attention")
    var attention: String = ""

    /**
     * 按行拆分说明，去掉末尾的空行
     */
    val attentionList: List<String>
        get() {
            // Example: "a\n\nb\n\n" splits to ["a","","b","",""]. dropLastWhile then trims only
            // the trailing empties, giving ["a","","b"], so blank lines in the middle are kept.
            val attentionArr = attention.split("\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            return ArrayUtils.strArr2List(attentionArr)
        }

    @SerializedName("sample")
    var sample: String = ""

    @SerializedName("style")
    var style: Int = 0

    @SerializedName("pattern")
    var pattern: Int = 0

    @SerializedName("elec_name")
    var elecName: String = ""

    @SerializedName("elec_id")
    var elecId: Int = 0

    @SerializedName("paper_id")
    var paperId: Int = 0

    @SerializedName("paper_name")
    var paperName: String = ""

    @SerializedName("expire_status")
    var expireStatus: Int = 0

    @SerializedName("template")
    var template: String = ""

    @SerializedName("express")
    var express: MutableList<MaterialExpress>? = null

    val name: String get() {
        var name = ""
        // attr 0 gives elecName, 1 gives paperName and 2 gives takeAlongName. Any other attr
        // leaves name as the empty string set above.
        when (attr) {
            0 -> name = elecName
            1 -> name = paperName
            2 -> name = takeAlongName
            else -> {
            }
        }
        return name
    }

    @SerializedName("take_along_name")
    var takeAlongName: String = ""
    @SerializedName("take_along_id")
    var takeAlongId: Int = 0
    @SerializedName("upload")
    var upload: ArrayList<Upload>? = null
    /**
     * 说明或错误提示等
     */
    @SerializedName("memo")
    var memo: String = ""

    /**
     * Removes at most one Upload: the first whose pos matches, and only when eleId equals this
     * object's elecId. Returns false when the ids differ, upload is null or no pos matches.
     */
    fun deleteUpload(eleId: Int, pos: Int): Boolean {
        LogUtils.d("eleId>>" + eleId + "   pos>>" + pos)

        if (elecId == eleId) {
            if (upload != null) {
                for (upload1 in upload!!) {
                    if (upload1.pos === pos) {
                        upload!!.remove(upload1)
                        // Returning right after the removal ends the for loop before its iterator
                        // moves over the changed list.
                        return true
                    }
                }
            }
        }
        return false
    }

    override fun toString(): String {
        return "MaterialObj{" +
                "attr=" + attr +
                ", attention='" + attention + '\''.toString() +
                ", sample='" + sample + '\''.toString() +
                ", style=" + style +
                ", pattern=" + pattern +
                ", elec_name='" + elecName + '\''.toString() +
                ", elec_id=" + elecId +
                ", paper_id=" + paperId +
                ", paper_name='" + paperName + '\''.toString() +
                ", template='" + template + '\''.toString() +
                ", express=" + express +
                ", upload=" + upload +
                '}'.toString()
    }
}
