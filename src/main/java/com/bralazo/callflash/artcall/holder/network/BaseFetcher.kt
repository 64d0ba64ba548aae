/*
 * Subclasses hand each fetch's Disposable to addDisposable, where one CompositeDisposable holds it
 * for the fetcher's whole life, so release is the last call that makes sense on a fetcher.
 */
package com.bralazo.callflash.artcall.holder.network

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Keeps the subscriptions of its fetches, so that release() can cancel the ones still running.
 */
open class BaseFetcher {

    private val disposables = CompositeDisposable()

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    /**
     * Disposes every kept subscription. A subscription added afterwards is disposed at once.
     */
    fun release() {
        disposables.dispose()
    }
}
