/*
 * Builds a new Retrofit on every create call, with responses converted to strings by the scalars
 * converter and calls returned as RxJava 2 types, then returns the given service interface's
 * implementation.
 */
package com.bralazo.callflash.artcall.holder.network

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object ServiceFactory {

    /**
     * The services pass full URLs with @Url, so the base URL only has to be a valid one: the host
     * of the default themes URL.
     */
    fun <T> create(service: Class<T>): T {
        return Retrofit.Builder()
            .baseUrl("https://cdn.themes.example/")
            .addConverterFactory(ScalarsConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(service)
    }
}
