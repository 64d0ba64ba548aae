// Stand-in for PRDownloader (not served here): a small working downloader over HTTP with the calls
// the app makes. The file is written on a background thread; listeners run on the main thread.
package com.downloader

import android.content.Context

object PRDownloader {
    /**
     * Empty; PRDownloader's initialize sets up its queue and config.
     */
    @JvmStatic
    fun initialize(context: Context) {}

    @JvmStatic
    fun download(url: String?, dirPath: String, fileName: String): DownloadRequestBuilder =
        DownloadRequestBuilder(url, dirPath, fileName)
}

class DownloadRequestBuilder(
    private val url: String?,
    private val dirPath: String,
    private val fileName: String
) {
    fun build(): DownloadRequest = DownloadRequest(url, dirPath, fileName)
}
