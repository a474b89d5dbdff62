/*
 * Immutable event naming a question and one of its answers, compared by value.
 */
package com.caltarel.bean.event.qa

/**
 * 删除回答事件
 */
class DeleteAnswerEvent(val qaQuestionId: Int,
                        val qaAnswerId: Int) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeleteAnswerEvent) return false

        if (qaQuestionId != other.qaQuestionId) return false
        if (qaAnswerId != other.qaAnswerId) return false

        return true
    }

    /**
     * Combines both ids as 31*qaQuestionId+qaAnswerId, so (2, 5) hashes to 67. These are the same
     * two fields that equals checks.
     */
    override fun hashCode(): Int {
        var result = qaQuestionId.hashCode()
        result = 31 * result + qaAnswerId.hashCode()
        return result
    }

    override fun toString(): String {
        return "DeleteAnswerEvent(qaQuestionId=$qaQuestionId, qaAnswerId=$qaAnswerId)"
    }
}
