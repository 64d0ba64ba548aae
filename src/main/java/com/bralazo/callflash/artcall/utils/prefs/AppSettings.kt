/*
 * Typed accessors over the "setting" preference file. Each setting maps to a fixed key, or to a
 * key built from a prefix plus a file name. Custom and built-in videos keep separate style and
 * mute values under different prefixes, so the same fileName never clashes between the two. Reads
 * return the given default when a key is missing.
 */
package com.bralazo.callflash.artcall.utils.prefs

object AppSettings : PrefsStore("setting") {

    fun isFlash() = getBoolean("flash", false)

    fun getWallpaperVideo() = getStringValue("coo000") ?: ""

    fun getCurrentVideo() = getStringValue("coo") ?: ""

    fun setFlash(isFlash: Boolean) = put("flash", isFlash)

    fun getAppTimes() = getInt("app_times", 0)

    /**
     * The key is a prefix plus the file name. For fileName "a.mp4", custom reads "cssstylea.mp4"
     * and built-in reads "ccssstylea.mp4".
     */
    fun getCallStyle(custom: Boolean, fileName: String) = if (custom) {
        getInt("cssstyle${fileName}", 0)
    } else {
        getInt("ccssstyle${fileName}", 0)
    }

    fun setCallStyle(custom: Boolean, fileName: String, style: Int) =
        if (custom) put("cssstyle${fileName}", style) else put("ccssstyle${fileName}", style)

    /**
     * Reads and then writes without locking, so two concurrent calls can both read 3 and both
     * store 4.
     */
    fun incrementAppTimes() = put("app_times", getAppTimes() + 1)

    fun setWallpaperVideo(fileName: String) = put("coo000", fileName)

    /**
     * Custom names get a custom/ prefix. For example, setCurrentVideo("x", true) stores custom/x.
     */
    fun setCurrentVideo(fileName: String, custom: Boolean = false) =
        put("coo", if (custom) "custom/$fileName" else fileName)

    /**
     * Returns the earlier flag and sets it if unset. The first call returns false, and later calls
     * return true while the store is available.
     */
    fun initNativeVideo(): Boolean {
        val back = getBoolean("native_video_init", false)
        if (!back) {
            put("native_video_init", true)
        }
        return back
    }

    /**
     * Saving an index for one kind resets the other. A custom index stores 0 as the built-in
     * index, and a built-in index stores -1 as the custom index.
     */
    fun setCurrentVideoIndex(index: Int, custom: Boolean) {
        if (custom) {
            put("coo__i_cus", index)
            put("coo__i", 0)
        } else {
            put("coo__i", index)
            put("coo__i_cus", -1)
        }
    }


    fun getSavedSize() = getInt("saved_size", 0)

    fun setSavedSize(size: Int) = put("saved_size", size)

    fun setMuted(custom: Boolean, fileName: String, muted: Boolean) {
        if (custom) {
            put("sli${fileName}", muted)
        } else {
            put("ssli${fileName}", muted)
        }
    }

    /**
     * With no stored value for the file, the video counts as not muted.
     */
    fun isMuted(custom: Boolean, fileName: String) = if (custom) {
        getBoolean("sli${fileName}", false)
    } else {
        getBoolean("ssli${fileName}", false)
    }

    fun markUrlVisited(url: String) = put("url_$url", true)
}
