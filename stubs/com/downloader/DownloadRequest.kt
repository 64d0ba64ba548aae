// One download of the small HTTP downloader in this package (stand-in for PRDownloader): GET of url
// into File(dirPath, fileName) on its own thread; listeners are called on the main thread.
package com.downloader

import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicInteger

class DownloadRequest internal constructor(
    private val url: String?,
    private val dirPath: String,
    private val fileName: String
) {
    private var onStartOrResumeListener: OnStartOrResumeListener? = null
    /**
     * The pause and cancel listeners are stored but never called, because this request cannot be
     * paused or cancelled, unlike one in PRDownloader.
     */
    private var onPauseListener: OnPauseListener? = null
    private var onCancelListener: OnCancelListener? = null
    private var onProgressListener: OnProgressListener? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    fun setOnStartOrResumeListener(listener: OnStartOrResumeListener): DownloadRequest {
        onStartOrResumeListener = listener
        return this
    }

    fun setOnPauseListener(listener: OnPauseListener): DownloadRequest {
        onPauseListener = listener
        return this
    }

    fun setOnCancelListener(listener: OnCancelListener): DownloadRequest {
        onCancelListener = listener
        return this
    }

    fun setOnProgressListener(listener: OnProgressListener): DownloadRequest {
        onProgressListener = listener
        return this
    }

    /** Starts the download and returns its id. */
    fun start(listener: OnDownloadListener): Int {
        // Ids count up from 1 per process, whereas PRDownloader derives a download's id from its
        // url, folder and file name.
        val id = nextId.incrementAndGet()
        Thread({ run(listener) }, "download-$id").start()
        return id
    }

    private fun run(listener: OnDownloadListener) {
        mainHandler.post { onStartOrResumeListener?.onStartOrResume() }
        var connection: HttpURLConnection? = null
        try {
            connection = URL(url).openConnection() as HttpURLConnection
            val code = connection.responseCode
            if (code !in 200..299) {
                val error = Error(true, false, "HTTP $code")
                mainHandler.post { listener.onError(error) }
                return
            }
            val total = connection.contentLengthLong
            val file = File(dirPath, fileName)
            file.parentFile?.mkdirs()
            var current = 0L
            connection.inputStream.use { input ->
                file.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        current += read
                        val progress = Progress(current, total)
                        mainHandler.post { onProgressListener?.onProgress(progress) }
                    }
                }
            }
            mainHandler.post { listener.onDownloadComplete() }
        } catch (e: IOException) {
            val error = Error(false, true, e.toString())
            mainHandler.post { listener.onError(error) }
        } finally {
            connection?.disconnect()
        }
    }

    companion object {
        private val nextId = AtomicInteger()
    }
}
