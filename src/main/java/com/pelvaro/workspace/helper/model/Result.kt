/*
 * Sealed outcome of an operation: data on success, a throwable on failure or cancellation, or
 * nullable OkHttp response parts on an HTTP failure.
 */
package com.pelvaro.workspace.helper.model

import okhttp3.Response
import okhttp3.ResponseBody

sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>()
    data class Failure<out T>(val throwable: Throwable) : Result<T>()
    data class FailureResponse<out T>(
        val response: Response?,
        val responseBody: ResponseBody?,
        val errorBody: ResponseBody?
    ) : Result<T>()

    data class Cancelled<out T>(val throwable: Throwable) : Result<T>()
}
