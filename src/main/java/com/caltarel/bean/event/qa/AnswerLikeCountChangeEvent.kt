/*
 * Immutable event naming a question, one of its answers and a new count, compared by value.
 */
package com.caltarel.bean.event.qa

/**
 * 回答点赞数变化事件
 */
class AnswerLikeCountChangeEvent(val qaQuestionId: Int,
                                 val qaAnswerId: Int,
                                 val qaAnswerCount: Int) {
    /**
     * All three values must match, so two events for the same answer with different counts are
     * unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AnswerLikeCountChangeEvent) return false

        if (qaQuestionId != other.qaQuestionId) return false
        if (qaAnswerId != other.qaAnswerId) return false
        if (qaAnswerCount != other.qaAnswerCount) return false

        return true
    }

    /**
     * Folds the values in declaration order with multiplier 31. Int.hashCode is the value itself,
     * so (1, 2, 3) hashes to 31*(31*1+2)+3 = 1026.
     */
    override fun hashCode(): Int {
        var result = qaQuestionId.hashCode()
        result = 31 * result + qaAnswerId.hashCode()
        result = 31 * result + qaAnswerCount.hashCode()
        return result
    }

    override fun toString(): String {
        return "AnswerLikeCountChangeEvent(qaQuestionId=$qaQuestionId, qaAnswerId=$qaAnswerId, qaAnswerCount=$qaAnswerCount)"
    }
}
