/*
 * Shows a two-column grid of imported videos and lets the user add one from the device. The grid
 * is fed by a paged list that is observed from the view model. Tapping add checks storage
 * permission (request 104), then opens a picker (request 103). onActivityResult reads the picked
 * row and skips it when the DAO already finds that path and id. Otherwise importVideo copies the
 * file in a coroutine, reports percent progress, saves a thumbnail and inserts a row on the main
 * thread. A progress overlay stays up during the import and blocks back navigation.
 */
package com.bralazo.callflash.artcall.module.custom

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.VideoView

import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.paging.PagedList
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bralazo.callflash.R
import com.bralazo.callflash.artcall.Navigator
import com.bralazo.callflash.artcall.bean.BaseBean
import com.bralazo.callflash.artcall.bean.CustomVideoInfoBean
import com.bralazo.callflash.artcall.holder.event.BaseEvent
import com.bralazo.callflash.artcall.module.base.BaseActivity
import com.bralazo.callflash.artcall.module.db.DatabaseHolder
import com.bralazo.callflash.artcall.module.db.MyViewModel
import com.bralazo.callflash.artcall.module.home.CustomAdapter
import com.bralazo.callflash.artcall.module.main.playBg
import com.bralazo.callflash.artcall.utils.DeviceSettingsHelper
import com.bralazo.callflash.artcall.utils.GridVideoItemDecoration
import com.bralazo.callflash.artcall.utils.log.ArtLog
import com.bralazo.callflash.artcall.utils.ScreenUtils
import com.bralazo.callflash.artcall.utils.StorageUtils
import com.bralazo.callflash.artcall.utils.ToastUtils
import com.bralazo.callflash.artcall.utils.recycler.ItemClickListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CustomThemeHomeActivity : BaseActivity() {

    private var adapter: CustomAdapter? = null
    private val viewModel: MyViewModel by viewModels()
    /**
     * Kept in a field so onDestroy can remove this exact instance, because observeForever is not
     * tied to the activity lifecycle.
     */
    private var dataObserver: Observer<PagedList<CustomVideoInfoBean>>? = null
    /**
     * Starts as RecyclerView.NO_POSITION. onEvent redraws the previously stored position before
     * replacing it.
     */
    private var selectedPosition = RecyclerView.NO_POSITION

    companion object Launcher {

        fun launch(context: Context) {
            context.startActivity(Intent(context, CustomThemeHomeActivity::class.java))
        }
    }

    private fun createLayoutManager(): GridLayoutManager {
        return GridLayoutManager(
                activity, 2
        )
    }

    private fun observeVideos() {
        // An empty list shows the add guide and any non-empty list hides it. Either way the list
        // is handed to the adapter.
        dataObserver = Observer {
            if (it.isNotEmpty()) {
                findViewById<LinearLayout>(R.id.ll_custom_theme_home_add_guide).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.ll_custom_theme_home_add_guide).visibility = View.VISIBLE
            }
            adapter?.submitList(it)
        }
        // observeForever delivers updates in every lifecycle state, so the observer must be
        // removed in onDestroy or it keeps this activity referenced.
        viewModel.getCustomVideos().observeForever(dataObserver!!)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 103: result of the video picker
        if (requestCode == 103) {
            // Each value is nullable because each column is read on its own and may fail.
            var id: Int? = null
            var title: String? = null
            var videoPath: String? = null
            var duration: Int? = null
            var size: Long? = null
            data?.data?.let {
                val cursor = contentResolver.query(it, null, null, null, null)
                cursor?.let {
                    if (cursor.moveToFirst()) {
                        // Each column read has its own try, so a missing column leaves only that
                        // value null while the others are still read.
                        try {
                            id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID))
                        } catch (e: Exception) {
                        }
                        try {
                            title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE))
                        } catch (e: Exception) {
                        }
                        try {
                            videoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                        } catch (e: Exception) {
                        }
                        try {
                            duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION))
                        } catch (e: Exception) {
                        }
                        try {
                            size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE))
                        } catch (e: Exception) {
                        }
                        ArtLog.debug("video info: id=$id, title=$title, videoPath=$videoPath, duration=$duration ms, size=$size byte")
                        // Only the path is needed to import. A null or empty path ends here
                        // silently, with no toast.
                        videoPath?.let { video ->
                            if (!TextUtils.isEmpty(video)) {
                                if (DatabaseHolder.getMyDao().findCustomVideoByPath(video, id?.toString()) != null) {
                                    ToastUtils.showToast("This video already exists, please modify the file name and add it again!")
                                } else {
                                    // The overlay is shown before the import starts and is hidden
                                    // later by onFinish or onResult. While it is visible,
                                    // onBackPressed does nothing.
                                    findViewById<LinearLayout>(R.id.ll_custom_theme_progress).visibility = View.VISIBLE
                                    // The title argument receives the media id as a string, so the
                                    // thumbnail is saved as that id plus ".png". For example, id
                                    // 42 gives "42.png".
                                    importVideo(video, id, id?.toString())
                                }
                            }
                        }
                    }
                }
                // The cursor is closed after reading, whether or not moveToFirst found a row.
                cursor?.close()
            }
        }
    }

    override fun onBackPressed() {
        // The overlay's visibility doubles as the "import in progress" flag.
        if (findViewById<LinearLayout>(R.id.ll_custom_theme_progress).visibility == View.VISIBLE) {
            // 正在处理视频，禁止回退
            return
        }
        super.onBackPressed()
    }

    override fun initViews(savedInstanceState: Bundle?) {

        setContentView(R.layout.activity_custom_theme_home)

        findViewById<VideoView>(R.id.custom_theme_home_bg_vv)
                .playBg()

        findViewById<FrameLayout>(R.id.ll_custom_theme_home_back).setOnClickListener { onBackPressed() }
        findViewById<RecyclerView>(R.id.rv_custom_theme).layoutManager = createLayoutManager()
        // The 12dp spacing uses span count 2, which matches the two columns from
        // createLayoutManager.
        findViewById<RecyclerView>(R.id.rv_custom_theme)
                .addItemDecoration(GridVideoItemDecoration(ScreenUtils.dpToPx(12f), ScreenUtils.dpToPx(12f), 2))
        adapter = CustomAdapter().apply {
            setListener(object : ItemClickListener {

                override fun onItemClick(position: Int, item: BaseBean?, itemType: Int) {
                    if (item is CustomVideoInfoBean) {
                        // Non-video items are ignored. Only a CustomVideoInfoBean opens the detail
                        // screen, with its adapter position.
                        Navigator.openArtDetail(this@CustomThemeHomeActivity, position, item)
                    }
                }
            })
        }
        findViewById<RecyclerView>(R.id.rv_custom_theme).adapter = adapter
        observeVideos()
        findViewById<ImageView>(R.id.iv_custom_theme_home_add).setOnClickListener {
            // 104: permission request code, 103: video picker request code
            if (DeviceSettingsHelper.hasStoragePermission(activity, 104)) {
                DeviceSettingsHelper.pickVideo(activity, 103)
            }
        }
    }

    override fun onDestroy() {
        findViewById<VideoView>(R.id.custom_theme_home_bg_vv).stopPlayback()
        try {
            dataObserver?.let {
                viewModel.getCustomVideos().removeObserver(it)
            }
        } catch (e: Exception) {

        }
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 104 matches the code passed from the add button's permission check.
        if (requestCode == 104) {
            if (DeviceSettingsHelper.hasStoragePermission(activity, 104, true)) {
                DeviceSettingsHelper.pickVideo(activity, 103)
            }
        }
    }

    override fun onEvent(event: BaseEvent) {
        // Type 7 carries the new selected position as an Int. Other data types are ignored.
        if (event.type == 7) {
            (event.data as? Int)?.let { newPos ->
                adapter?.notifyItemChanged(selectedPosition)
                selectedPosition = newPos
            }
        }
    }

    private fun importVideo(videoPath: String?, id: Int?, title: String?) {
        // The copy runs off the main thread. Every view update inside the callbacks is sent back
        // through Dispatchers.Main because views may only be touched there.
        GlobalScope.launch {
            // The !! relies on onActivityResult passing only a non-empty path.
            DeviceSettingsHelper.copyFileWithCallback(videoPath!!, object : StorageUtils.TransferListener {
                override fun onProgress(currentSize: Long, totalSize: Long) {
                    GlobalScope.launch(Dispatchers.Main) {
                        // The multiplication happens before the integer division. For example, 512
                        // of 2048 bytes gives 51200 / 2048 = 25%, whereas dividing first would
                        // truncate to 0.
                        findViewById<TextView>(R.id.tv_custom_theme_progress_info).text = "${currentSize * 100 / totalSize}%"
                    }
                }

                override fun onFinish() {
                    GlobalScope.launch(Dispatchers.Main) {
                        findViewById<LinearLayout>(R.id.ll_custom_theme_progress).visibility = View.GONE
                    }
                }

                override fun onResult(fileName: String, filePath: String) {
                    // The thumbnail is built on the callback's thread before switching to main. If
                    // no thumbnail bitmap is produced, imagePath is stored as null.
                    val image: String? = DeviceSettingsHelper.createVideoThumbnail(videoPath)?.let {
                        StorageUtils.saveBitmap(it, "$title.png")
                    }
                    GlobalScope.launch(Dispatchers.Main) {
                        val insertInfo = CustomVideoInfoBean()
                        insertInfo.fileName = fileName
                        // The extension is stripped from the name. "clip.mp4" gives "clip". ".mp4"
                        // has its dot at index 0, so the name is kept whole, and "clip" (no dot,
                        // index -1) is also kept.
                        insertInfo.itemName = fileName.lastIndexOf(".").takeIf { extIndex ->
                            extIndex > 0
                        }?.let { extIndex ->
                            fileName.substring(0, extIndex)
                        } ?: fileName
                        val currentTime = System.currentTimeMillis()
                        // The media id is the unique key when present. Otherwise the current time
                        // in milliseconds is used, which is the same value stored as updateTime.
                        insertInfo.uniqid = id?.toString() ?: currentTime.toString()
                        insertInfo.updateTime = currentTime
                        insertInfo.videoPath = filePath
                        insertInfo.originVideoPath = videoPath
                        insertInfo.imagePath = image
                        // The insert is called from inside the main-thread coroutine.
                        DatabaseHolder.getMyDao().insertCustomVideos(insertInfo)
                        // After the insert, the grid scrolls to the top and both the overlay and
                        // the empty-list guide are hidden.
                        findViewById<RecyclerView>(R.id.rv_custom_theme).scrollToPosition(0)
                        findViewById<LinearLayout>(R.id.ll_custom_theme_progress).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_custom_theme_home_add_guide).visibility = View.GONE
                    }
                }

            })
        }
    }
}
