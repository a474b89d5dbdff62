/*
 * Immutable event pairing a question id with its view count, compared by value.
 */
package com.caltarel.bean.event.qa

class ViewCountChangeEvent(val qaQuestionId: Int, val viewCount: Int) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ViewCountChangeEvent) return false

        if (qaQuestionId != other.qaQuestionId) return false
        if (viewCount != other.viewCount) return false

        return true
    }

    /**
     * The hash is 31*qaQuestionId+viewCount, so (3, 10) gives 103. Events that equals accepts
     * therefore always hash alike.
     */
    override fun hashCode(): Int {
        var result = qaQuestionId.hashCode()
        result = 31 * result + viewCount.hashCode()
        return result
    }

    override fun toString(): String {
        return "ViewCountChangeEvent(qaQuestionId=$qaQuestionId, viewCount=$viewCount)"
    }


}
