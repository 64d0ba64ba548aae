// Listener types of the small HTTP downloader in this package (stand-in for PRDownloader).
package com.downloader

fun interface OnStartOrResumeListener {
    fun onStartOrResume()
}

fun interface OnPauseListener {
    fun onPause()
}

fun interface OnCancelListener {
    fun onCancel()
}

fun interface OnProgressListener {
    fun onProgress(progress: Progress)
}

interface OnDownloadListener {
    fun onDownloadComplete()

    fun onError(error: Error?)
}
