/*
 * Downloads a theme list as raw text, parses it off the main thread and stores the new entries
 * through MediaRepository. fetchThemes subscribes the service call on the io scheduler, delivers
 * the body on the main thread to ThemeFetchCallback, and keeps the subscription through
 * addDisposable. The callback then moves into a coroutine, turns entries into VideoInfoBean
 * objects and records the array size in AppSettings, so an unchanged list is not stored twice.
 */
package com.bralazo.callflash.artcall.holder.remote

import com.bralazo.callflash.artcall.bean.VideoInfoBean
import com.bralazo.callflash.artcall.holder.network.BaseFetcher
import com.bralazo.callflash.artcall.holder.network.ResultCallback
import com.bralazo.callflash.artcall.holder.network.ServiceFactory
import com.bralazo.callflash.artcall.module.db.MediaRepository
import com.bralazo.callflash.artcall.utils.JsonUtils
import com.bralazo.callflash.artcall.utils.prefs.AppSettings
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ThemeFetcher : BaseFetcher() {

    /**
     * Retrofit instance built from ThemeService; the full URL is supplied on each call rather than
     * fixed in the interface.
     */
    private val service = ServiceFactory.create(ThemeService::class.java)

    private val defaultUrl = "https://cdn.themes.example/ym/artcall/af6.json"

    fun fetchThemes(url: String = defaultUrl) {
        val subscription = service.fetchVideo(url)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(ThemeFetchCallback(url))
        addDisposable(subscription)
    }

    class ThemeFetchCallback(private val mUrl: String): ResultCallback<String>() {
        override fun onSuccess(t: String) {

            // onSuccess runs on the main thread, so parsing and database writes move to
            // Dispatchers.IO. The coroutine lives in GlobalScope, so disposing the subscription
            // does not stop work already launched.
            GlobalScope.launch(Dispatchers.IO) {

                val list = arrayListOf<VideoInfoBean>()

                val jsonObj = JsonUtils.parseJsonElement(t)
                val themesArray = jsonObj?.getJSONArray("themes")

                var hasSaved = false
                var size = 0
                if (themesArray != null) {
                    size = themesArray.size
                    // A stored size equal to the current array length is taken to mean this list
                    // was already saved, and the whole parse is skipped.
                    hasSaved = size == AppSettings.getSavedSize()

                    // With 12 or fewer entries the loop below does not run, the list stays empty,
                    // and nothing is saved or recorded.
                    if (!hasSaved) {

                        // the first 12 entries are skipped
                        for (index in 12 until size) {
                            val obj = themesArray.getJSONObject(index)

                            // Seconds since the epoch, taken once per entry.
                            val updateTime = System.currentTimeMillis() / 1000

                            val themeId = obj.getString("id")

                            val hasSound = obj.getBoolean("has_music")

                            val themeName = obj.getString("name")
                            val previewUrl = obj.getString("preview_image_url")
                            val videoUrl = obj.getString("video_url")

                            val videoInfoBean = VideoInfoBean().apply {
                                uniqid = themeId
                                this.updateTime = updateTime
                                this.videoUrl = videoUrl
                                this.bigImageUrl = previewUrl
                                this.smallImageUrl = previewUrl
                                this.itemName = themeName
                                hasVoice = hasSound
                                try {
                                    // Theme name plus the last path segment of the video URL: name
                                    // Ocean and a URL ending /clips/wave.mp4 give Oceanwave.mp4. A
                                    // URL without a slash is appended whole, because lastIndexOf
                                    // returns -1 and the substring starts at 0.
                                    this.fileName =
                                        themeName + videoUrl.substring(videoUrl.lastIndexOf("/") + 1)
                                } catch (e: Exception) {
                                    this.fileName = "$themeName.mp4"
                                }
                                this.position = index
                                // The remainder by 3 is tested first, so index 12 gives category
                                // 1, 16 gives 2 and 13 gives 3.
                                if (index % 3 == 0) {
                                    this.category = 1
                                } else if (index % 4 == 0) {
                                    this.category = 2
                                } else {
                                    this.category = 3
                                }
                            }

                            list.add(videoInfoBean)
                        }
                    }
                }

                // The size is stored only after the list is saved, so an empty parse leaves the
                // next fetch free to try again.
                if (!hasSaved && list.isNotEmpty()) {
                    MediaRepository.saveVideoList(list)
                    AppSettings.markUrlVisited(mUrl)
                    AppSettings.setSavedSize(size)
                }
            }
        }

        override fun onError(code: Int, errorMsg: String) {

        }
    }

    fun load() {
        fetchThemes()
    }

}
