/*
 * Immutable event pairing a question id with its watch count, compared by value.
 */
package com.caltarel.bean.event.qa

class WatchCountChangeEvent(val qaQuestionId: Int, val watchCount: Int) {


    /**
     * An event for the same question with a different watch count is not equal, and hashCode mixes
     * the same two fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WatchCountChangeEvent) return false

        if (qaQuestionId != other.qaQuestionId) return false
        if (watchCount != other.watchCount) return false

        return true
    }

    override fun hashCode(): Int {
        var result = qaQuestionId.hashCode()
        result = 31 * result + watchCount.hashCode()
        return result
    }

    override fun toString(): String {
        return "WatchCountChangeEvent(qaQuestionId=$qaQuestionId, watchCount=$watchCount)"
    }


}
