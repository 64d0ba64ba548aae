/*
 * Starts the application: it stores itself in App in every process, then stops early unless this
 * is the main process. Only the main process sets up screen size, the downloader, global Jzvd
 * player flags, memory-trim callbacks and Adjust tracking. Secondary processes instead give
 * WebView a per-process data directory suffix on Android P and later. This is needed there because
 * processes of one app may not share a WebView data directory.
 */
package com.bralazo.callflash.artcall.module.base

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import android.webkit.WebView
import cn.jzvd.Jzvd
import com.downloader.PRDownloader
import com.bralazo.callflash.artcall.utils.AdjustTracker
import com.bralazo.callflash.artcall.utils.ScreenUtils
import com.bralazo.callflash.artcall.utils.TrimMemoryCallbacks

class AppApplication : Application() {
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
    }

    override fun onCreate() {
        super.onCreate()
        // Set before the process check so that secondary processes also have App.appContext.
        App.appContext = this
        if (!isMainProcess(this)) {
            return
        }

        ScreenUtils.updateScreenSize(this)
        PRDownloader.initialize(applicationContext)
        // Global Jzvd flags, set here in Application.onCreate before any activity can create a
        // player.
        Jzvd.SAVE_PROGRESS = false
        Jzvd.WIFI_TIP_DIALOG_SHOWED = true
        Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_FILL_SCROP)
        this.registerComponentCallbacks(TrimMemoryCallbacks())
        AdjustTracker.initAdjust(this)
    }

    /**
     * Finds this process's name by matching its pid in the running process list; the main process
     * is named after the package, so no match also counts as secondary.
     */
    private fun isMainProcess(context: Context): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        var processName = ""
        for(process in am.runningAppProcesses){
            if (process.pid == Process.myPid()){
                processName = process.processName
                break
            }
        }

        return if(processName == packageName){
            true
        }else{
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // setDataDirectorySuffix must run before WebView is first used in the process
                    // and throws otherwise, so any Throwable is caught to keep startup going.
                    WebView.setDataDirectorySuffix(processName)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            false
        }
    }
}
