package com.bralazo.callflash.artcall.holder.remote

import d.a.l
import retrofit2.http.GET
import retrofit2.http.Url

interface ThemeService {

    @GET
    fun fetchVideo(@Url url: String): l<String>
}
