/*
 * A stateless object whose permission checks all go through isGranted and ensure, which either
 * answer true or launch the system request and answer false, so callers learn the user's answer
 * later in their result callbacks. Intents that may be fired from a non-Activity context go
 * through start, which adds NEW_TASK. The copy in setVideoWallpaper is synchronous like
 * copyFileWithCallback, and that method ties together the StorageUtils files, the AppSettings
 * wallpaper entry and AppWallpaperService.
 */
package com.bralazo.callflash.artcall.utils

import android.Manifest
import android.app.Activity
import android.app.WallpaperManager
import android.app.role.RoleManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.Settings
import android.telecom.TelecomManager
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.bralazo.callflash.artcall.module.wallpaper.AppWallpaperService
import com.bralazo.callflash.artcall.utils.log.ArtLog
import com.bralazo.callflash.artcall.utils.prefs.AppSettings
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * Permissions, default-dialer role, pickers and file helpers used by the screens.
 */
object DeviceSettingsHelper {

    /**
     * Not 777, which ArtDetailActivity keeps for the contact chooser.
     */
    private const val REQUEST_CALL_PERMISSIONS = 1001
    /**
     * The result of the role or change-dialer screen started by requestDefaultDialerRole comes
     * back to the Activity's onActivityResult with this code.
     */
    private const val REQUEST_DEFAULT_DIALER = 1002

    /**
     * The file AppWallpaperService plays.
     */
    private const val WALLPAPER_FILE_NAME = "sss_wall_paper_ssss_ss_s.mp4"

    /**
     * A getter, so the SDK check runs on every read. From API 33 video access uses
     * READ_MEDIA_VIDEO; below it both external-storage permissions are requested together.
     */
    private val storagePermissions: Array<String>
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.READ_MEDIA_VIDEO)
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

    /**
     * What the call screen needs. ANSWER_PHONE_CALLS exists from API 26 only.
     */
    private val callPermissions: Array<String>
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26, four permissions are needed; below it ANSWER_PHONE_CALLS is left out
            // and three remain.
            arrayOf(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.ANSWER_PHONE_CALLS,
                Manifest.permission.READ_CONTACTS
            )
        } else {
            arrayOf(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CONTACTS
            )
        }

    /**
     * Every listed permission must be granted, so one denial out of four gives false; an empty
     * array would give true.
     */
    private fun isGranted(context: Context, permissions: Array<String>): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /**
     * True when granted. Otherwise the permissions are requested with requestCode, unless
     * afterRequest says the caller is already handling the result of such a request.
     */
    private fun ensure(activity: Activity, permissions: Array<String>, requestCode: Int, afterRequest: Boolean): Boolean {
        if (isGranted(activity, permissions)) return true
        if (!afterRequest) {
            // This does not wait for the user: the answer arrives later in the Activity's
            // onRequestPermissionsResult with requestCode, and false is returned meanwhile.
            ActivityCompat.requestPermissions(activity, permissions, requestCode)
        }
        return false
    }

    fun hasContactsPermission(context: Context): Boolean =
        isGranted(context, arrayOf(Manifest.permission.READ_CONTACTS))

    fun ensureContactsPermission(activity: Activity, requestCode: Int, afterRequest: Boolean = false): Boolean =
        ensure(activity, arrayOf(Manifest.permission.READ_CONTACTS), requestCode, afterRequest)

    fun hasStoragePermission(activity: Activity, requestCode: Int, afterRequest: Boolean = false): Boolean =
        ensure(activity, storagePermissions, requestCode, afterRequest)

    /**
     * True when the call-screen permissions are granted; otherwise requests them and returns false.
     */
    fun checkPermissions(context: Context): Boolean {
        // Goes through requestPermissions, so context must be an Activity here as well.
        if (hasPermissions(context)) return true
        requestPermissions(context)
        return false
    }

    fun hasPermissions(context: Context): Boolean = isGranted(context, callPermissions)

    /**
     * The context must be an Activity.
     */
    fun requestPermissions(context: Context) {
        ActivityCompat.requestPermissions(context as Activity, callPermissions, REQUEST_CALL_PERMISSIONS)
    }

    /**
     * Starts the intent, adding NEW_TASK when the context is not an Activity.
     */
    private fun start(context: Context, intent: Intent) {
        // Starting an activity from a non-Activity context without NEW_TASK throws, so application
        // or service contexts get the flag.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    fun isDefaultDialer(context: Context): Boolean = when {
        // From API 29 the dialer is a role; a missing RoleManager counts as not holding it.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ->
            context.getSystemService(RoleManager::class.java)?.isRoleHeld(RoleManager.ROLE_DIALER) == true
        // On API 23 to 28 the app is the default when TelecomManager names its package; below 23
        // the answer is always false.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ->
            (context.getSystemService(Context.TELECOM_SERVICE) as? TelecomManager)?.defaultDialerPackage == context.packageName
        else -> false
    }

    /**
     * The role request must be started for a result: the system screen refuses a request
     * without a calling package.
     */
    fun requestDefaultDialerRole(context: Context) {
        // A null from the RoleManager lookup, or an API below 23, ends the method without starting
        // anything.
        val intent = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ->
                context.getSystemService(RoleManager::class.java)?.createRequestRoleIntent(RoleManager.ROLE_DIALER)
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ->
                Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER)
                    .putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, context.packageName)
            else -> null
        } ?: return
        if (context is Activity) {
            context.startActivityForResult(intent, REQUEST_DEFAULT_DIALER)
        } else {
            // A non-Activity context cannot receive a result, so the intent is started without
            // one.
            start(context, intent)
        }
    }

    fun openDefaultAppsSettings(context: Context) {
        start(context, Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS))
    }

    /**
     * True when the app is the default dialer; otherwise asks for the role and returns false.
     */
    fun checkDefaultSettings(activity: Activity): Boolean {
        if (isDefaultDialer(activity)) return true
        requestDefaultDialerRole(activity)
        return false
    }

    /**
     * The background pop-up (draw over other apps) permission. When it is missing, its settings
     * page for this package is opened and false is returned.
     */
    fun checkBackgroundPopupPermission(activity: Activity): Boolean {
        // Below API 23 the overlay permission needs no runtime grant, so true is returned without
        // a check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity)) return true
        start(
            activity,
            Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName))
        )
        // False only means the settings page was opened; the caller has to check again once the
        // user returns.
        return false
    }

    fun pickVideo(activity: Activity, requestCode: Int) {
        val intent = Intent(Intent.ACTION_PICK)
        // ACTION_PICK over the external video collection; the chosen item's URI comes back in
        // onActivityResult with requestCode.
        intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*")
        activity.startActivityForResult(intent, requestCode)
    }

    /**
     * Copies the file at path into the custom-video folder under its own name, on the calling
     * thread. Reports progress per chunk, then onResult(fileName, copyPath) and onFinish; a
     * failure reports onFinish only.
     */
    fun copyFileWithCallback(path: String, listener: StorageUtils.TransferListener) {
        try {
            val source = File(path)
            val target = StorageUtils.getCustomVideoFile(source.name)
            // total is read once before copying. For example, a 150 KiB file reports
            // onProgress(65536, 153600), then (131072, 153600), then (153600, 153600).
            val total = source.length()
            var current = 0L
            FileInputStream(source).use { input ->
                FileOutputStream(target).use { output ->
                    val buffer = ByteArray(64 * 1024)
                    while (true) {
                        val read = input.read(buffer)
                        // A negative count marks end of file; each chunk is written before
                        // progress is reported, so current never runs ahead of the bytes written.
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        current += read
                        listener.onProgress(current, total)
                    }
                }
            }
            listener.onResult(source.name, target.absolutePath)
        } catch (e: Exception) {
            // By the time this runs, use has already closed both streams.
            ArtLog.error("copy video", e)
        }
        listener.onFinish()
    }

    /**
     * A frame of the video, or null when none can be read.
     */
    fun createVideoThumbnail(path: String): Bitmap? {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            // Without a time argument the retriever picks a representative frame, and that result
            // can itself be null.
            retriever.frameAtTime
        } catch (e: Exception) {
            null
        } finally {
            // Runs in finally, so the retriever is released whether or not a frame was read.
            retriever.release()
        }
    }

    /**
     * Decodes a saved thumbnail. The file must exist and be an image.
     */
    fun decodeThumbnail(path: String): Bitmap = BitmapFactory.decodeFile(path)

    /**
     * AppSettings.setCurrentVideo(fileName, true) stores "custom/" + fileName; this gives it back.
     */
    fun stripCustomPrefix(name: String): String = name.removePrefix("custom/")

    /**
     * Rocks the view back and forth until its animation is cleared.
     */
    fun startShakeAnimation(view: View) {
        val shake = RotateAnimation(
            -15f, 15f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        // Rotates from -15 to 15 degrees about the view's centre, 150 ms each way, so one full
        // swing back and forth takes 300 ms.
        shake.duration = 150L
        shake.repeatMode = Animation.REVERSE
        shake.repeatCount = Animation.INFINITE
        view.startAnimation(shake)
    }

    fun sendFeedbackEmail(context: Context, subject: String, text: String, address: String) {
        // The address sits in the mailto URI so only mail apps answer ACTION_SENDTO; subject and
        // body travel as extras.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$address"))
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, text)
        start(context, intent)
    }

    /**
     * Opens url in a browser, through a chooser titled chooserTitle when one is given. Without a
     * browser nothing happens.
     */
    fun openUrl(context: Context, url: String, chooserTitle: String?) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // The catch also covers the case where no activity accepts the intent.
            start(context, if (chooserTitle != null) Intent.createChooser(intent, chooserTitle) else intent)
        } catch (e: Exception) {
            ArtLog.error("open url", e)
        }
    }

    /**
     * Copies the chosen video into the file AppWallpaperService plays, stores its name as the
     * wallpaper video and opens the live-wallpaper chooser for that service. fileName is a custom
     * video's name, a bundled "asset/..." name, or a downloaded video's name.
     */
    fun setVideoWallpaper(context: Context, isCustom: Boolean, fileName: String) {
        val input = when {
            // Custom names are read from the custom-video folder, and "asset/" names are opened
            // from the app's assets with the prefix removed, so "asset/a.mp4" opens "a.mp4". Other
            // names come from the video folder.
            isCustom -> FileInputStream(StorageUtils.getCustomVideoFile(fileName))
            fileName.startsWith("asset/") -> context.assets.open(fileName.removePrefix("asset/"))
            else -> FileInputStream(StorageUtils.getVideoFile(fileName))
        }
        // The copy runs on the calling thread before anything is stored; if the source cannot be
        // opened, the exception leaves AppSettings and the wallpaper unchanged.
        input.use {
            FileOutputStream(StorageUtils.getVideoFile(WALLPAPER_FILE_NAME)).use { output -> it.copyTo(output) }
        }
        // Custom names are stored in the same "custom/" form that stripCustomPrefix removes, so
        // "clip.mp4" is saved as "custom/clip.mp4".
        AppSettings.setWallpaperVideo(if (isCustom) "custom/$fileName" else fileName)
        val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
        intent.putExtra(
            WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
            ComponentName(context, AppWallpaperService::class.java)
        )
        // By the time the chooser opens, the file AppWallpaperService plays has already been
        // replaced.
        start(context, intent)
    }
}
