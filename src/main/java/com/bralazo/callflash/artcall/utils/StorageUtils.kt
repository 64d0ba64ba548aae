/*
 * Resolves app-owned folders for cache files, images, videos and custom videos, and saves bitmaps
 * into the image folder. Each folder getter prefers app-specific external storage when App reports
 * it ready, and otherwise uses a named subfolder of internal filesDir. It runs ensureDir so the
 * folder exists before the path is returned. The file helpers only build paths by name on top of
 * these getters and create no files. All of them need App.appContext to be set.
 */
package com.bralazo.callflash.artcall.utils

import android.graphics.Bitmap
import com.bralazo.callflash.artcall.module.base.App
import java.io.File
import java.io.FileOutputStream

object StorageUtils {

    interface TransferListener {
        fun onFinish()
        fun onResult(url: String, path: String)
        fun onProgress(current: Long, total: Long)
    }

    /**
     * Uses external "c" when storage is ready. If getExternalFilesDir returns null, this returns
     * filesDir itself, not a subfolder. Throws if App.appContext is null.
     */
    @JvmStatic
    fun getCacheDir(): File {
        return if (App.isExternalReady()) {
            var cache = App.appContext!!.getExternalFilesDir("c")
            if (cache == null) {
                cache = App.appContext!!.filesDir
            } else {
                ensureDir(cache)
            }
            cache
        } else {
            val cache = File(App.appContext!!.filesDir, "c")
            ensureDir(cache)
            return cache
        }
    }

    @JvmStatic
    fun getImageDir(): File {
        // This has the same layout as getCacheDir, using the folder name "img"; a null external
        // folder here also falls back to the bare filesDir.
        return if (App.isExternalReady()) {
            var imagesDir = App.appContext!!.getExternalFilesDir("img")
            if (imagesDir == null) {
                imagesDir = App.appContext!!.filesDir
            } else {
                ensureDir(imagesDir)
            }
            imagesDir
        } else {
            val imagesDir = File(App.appContext!!.filesDir, "img")
            ensureDir(imagesDir)
            return imagesDir
        }
    }

    @JvmStatic
    fun getVideoDir(): File {
        return if (App.isExternalReady()) {
            var cache = App.appContext!!.getExternalFilesDir("v")
            if (cache == null) {
                cache = App.appContext!!.filesDir
            } else {
                ensureDir(cache)
            }
            cache
        } else {
            val cache = File(App.appContext!!.filesDir, "v")
            ensureDir(cache)
            return cache
        }
    }

    @JvmStatic
    fun getCacheFile(fileName: String): File {
        // Only the folder is created here, not the file; for example, getCacheFile("a.tmp") gives
        // the path c/a.tmp even if no such file exists.
        return File(getCacheDir(), fileName)
    }

    @JvmStatic
    fun getVideoFile(fileName: String): File {
        return File(getVideoDir(), fileName)
    }

    fun cacheExists(fileName: String): Boolean {
        return getCacheFile(fileName).exists()
    }

    fun videoExists(fileName: String): Boolean {
        return getVideoFile(fileName).exists()
    }

    /**
     * Custom videos live in a "custom" folder beside the video folder.
     */
    @JvmStatic
    fun getCustomVideoFile(fileName: String): File {
        // When getVideoDir fell back to filesDir itself, its parent is the app's data folder, so
        // "custom" ends up beside filesDir rather than inside it.
        val dir = File(getVideoDir().parentFile, "custom")
        ensureDir(dir)
        return File(dir, fileName)
    }

    fun isCustomVideoExists(fileName: String): Boolean {
        return getCustomVideoFile(fileName).exists()
    }

    @JvmStatic
    fun renameFile(file: File, newName: String): Boolean {
        // The file stays in its own folder under the new name. The method returns false without
        // trying when the file is absent, and otherwise returns renameTo's own result.
        if (file.exists()) return file.renameTo(File(file.parent, newName))
        return false
    }

    @JvmStatic
    private fun ensureDir(dir: File) {
        if (!dir.exists()) {
            dir.mkdirs()
        } else {
            // A plain file sitting at the folder path is deleted and replaced by a folder.
            if (!dir.isDirectory) {
                dir.delete()
                dir.mkdirs()
            }
        }
    }

    fun saveBitmap(bm: Bitmap, fileName: String, recycle: Boolean = true): String? {
        val currentPath = File(getImageDir(), fileName)
        // Any earlier image with the same name is removed first, so saving always replaces it.
        if (currentPath.exists()) {
            currentPath.delete()
        }
        try {
            val fos = FileOutputStream(currentPath)
            // PNG is lossless, so the quality value 90 has no effect on the output.
            bm.compress(Bitmap.CompressFormat.PNG, 90, fos)
            fos.flush()
            fos.close()
            // With the default recycle = true, the caller's bitmap can no longer be used after a
            // successful save. If any step throws before this point, the bitmap is not recycled.
            if (recycle) {
                bm.recycle()
            }
            return currentPath.absolutePath
        } catch (e: Exception) {
            // Any write error gives null instead of a path.
            return null
        }
    }
}
