/*
 * Subscribed to a Retrofit Observable, each emitted value reaches onSuccess and a terminal error
 * reaches the two-argument onError, while completion is ignored. For example, a 404 response gives
 * onError(404, message) and an IOException from a dropped connection gives onError(-1, message).
 */
package com.bralazo.callflash.artcall.holder.network

import io.reactivex.observers.DisposableObserver
import retrofit2.HttpException

/**
 * Hands a request's result to onSuccess, and its failure to onError with the HTTP status code,
 * or -1 when the failure is not an HTTP error response.
 */
abstract class ResultCallback<T : Any> : DisposableObserver<T>() {

    override fun onNext(t: T) {
        onSuccess(t)
    }

    override fun onError(e: Throwable) {
        val code = if (e is HttpException) e.code() else -1
        // A Throwable without a message reaches subclasses as an empty string, never null.
        onError(code, e.message ?: "")
    }

    override fun onComplete() {
    }

    abstract fun onSuccess(t: T)

    abstract fun onError(code: Int, errorMsg: String)
}
