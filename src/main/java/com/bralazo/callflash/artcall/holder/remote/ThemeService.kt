/*
 * Retrofit call that GETs whatever full URL is passed and emits the response body as a String.
 */
package com.bralazo.callflash.artcall.holder.remote

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Url

interface ThemeService {

    @GET
    fun fetchVideo(@Url url: String): Observable<String>
}
