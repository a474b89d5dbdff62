/*
 * Describes one request failure by category, numeric code and message, compared and hashed over
 * all three fields.
 */
package com.caltarel.http.network

/**
 * errorType is a var so a handler can reclassify an error, as when an HTTP 401 is turned into
 * UNAUTHORIZED.
 */
class ApiErrorModel(var errorType: ErrorType, val code: Int, val message: String) {
    enum class ErrorType {
        HTTP_ERROR,
        SERVER_ERROR,
        UNAUTHORIZED,
    }

    override fun toString(): String {
        return "ApiErrorModel(errorType=$errorType, code=$code, message='$message')"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is ApiErrorModel) {
            return errorType == other.errorType &&
                    code == other.code &&
                    message == other.message
        }
        return false
    }

    override fun hashCode(): Int {
        var result = errorType.hashCode()
        result = 31 * result + code
        result = 31 * result + message.hashCode()
        return result
    }

}
