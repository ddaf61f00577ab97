/*
 * Outcome of a remote call: either data, or one of three kinds of failure.
 */
package com.elbevex.autenticator.data.remote

sealed interface ApiResult<out T> {
    data class Success<T>(val data: T): ApiResult<T>
    /**
     * The failure cases are ApiResult<Nothing>, and the out variance lets them stand in for any
     * ApiResult<T>.
     */
    data class Error(val message: String, val httpCode: Int? = null): ApiResult<Nothing>
    data class Forbidden(val message: String): ApiResult<Nothing>
    data object NoInternet: ApiResult<Nothing>
}
