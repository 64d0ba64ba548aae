/*
 * Each holder inflates home_video_layout2 once, and bind rewrites every view state that differs
 * between entries, because one holder is recycled across regular entries, custom entries and the
 * special "add" entry. The "add" entry reads the applied video from AppSettings and, for a custom
 * one, fetches its bean from MediaRepository to preview it; regular entries load bigImageUrl.
 * Custom entries also get a delete dialog that removes their row through DatabaseHolder's DAO, and
 * every tap goes to the ItemClickListener with the position and the bound item.
 */
package com.bralazo.callflash.artcall.module.viewholder

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bralazo.callflash.artcall.R
import com.bralazo.callflash.artcall.bean.BaseBean
import com.bralazo.callflash.artcall.bean.CustomVideoInfoBean
import com.bralazo.callflash.artcall.bean.VideoInfoBean
import com.bralazo.callflash.artcall.module.db.DatabaseHolder
import com.bralazo.callflash.artcall.module.db.MediaRepository
import com.bralazo.callflash.artcall.utils.DeviceSettingsHelper
import com.bralazo.callflash.artcall.utils.transform.CornerTransform
import com.bralazo.callflash.artcall.utils.ImageLoader.loadRoundedUrl
import com.bralazo.callflash.artcall.utils.prefs.AppSettings
import com.bralazo.callflash.artcall.utils.recycler.ItemClickListener
import com.bralazo.callflash.artcall.view.HomeVideoItemFrameLayout

/**
 * Binds a VideoInfoBean or a CustomVideoInfoBean. For any other type, only image visibility, the
 * click handler and the frame shape are set.
 */
class HomeVideoViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.home_video_layout2, parent, false)
) {

    /**
     * Looked up once in init; each bind changes only their state, never which views they point to.
     */
    private val videoImg: ImageView
    private val videoFrame: HomeVideoItemFrameLayout
    private val videoCheck: View
    private val defaultPlaceHolderView: View
    private val customItemFrameView: View
    private val deleteImageView: View

    init {
        videoImg = itemView.findViewById(R.id.iv_xxx_home_video)
        videoFrame = itemView.findViewById(R.id.xxx_home_container)
        videoCheck = itemView.findViewById(R.id.xxx_home_choose_flag)
        defaultPlaceHolderView = itemView.findViewById(R.id.default_place_holder)
        customItemFrameView = itemView.findViewById(R.id.custom_item_frame)
        deleteImageView = itemView.findViewById(R.id.art_home_xxx_delete)
    }

    /**
     * A null t matches neither branch, so only the shared steps run and a tap reports the position
     * with null.
     */
    fun <T : BaseBean> bind(t: T?, listener: ItemClickListener?) {
        videoImg.visibility = View.VISIBLE
        // Only custom videos show it again below, so a recycled holder doesn't keep it.
        deleteImageView.visibility = View.GONE
        // Only the "add" entry sets this to 1, which gives it a square frame at the end of bind.
        var square = 0

        if (t is VideoInfoBean) {
            val video: VideoInfoBean = t
            // The "add" entry previews the currently applied custom video, if there is one
            if (video.uniqid == "add_native_f" &&
                !video.isAsset
            ) {
                // Both conditions must hold: an entry with this id whose isAsset is true takes the
                // else branch and loads its image like any other video.
                videoCheck.visibility = View.GONE
                square = 1

                // Read fresh on every bind, so the preview follows a newly applied video only the
                // next time this entry is bound.
                val current = AppSettings.getCurrentVideo()
                // A "custom/" prefix means a custom video is applied. If no stored bean matches
                // the id, nothing is bound and the frame alpha keeps its current value.
                if (current.startsWith("custom/")) {
                    // For example "custom/clip.mp4" becomes "clip.mp4", which is then looked up
                    // among the stored custom videos.
                    val id = DeviceSettingsHelper.stripCustomPrefix(current)
                    val bean = MediaRepository.findCustomVideo(id)
                    if (bean != null) {
                        bindCustomVideo(bean)
                        // The frame is dimmed to 0.9 while a custom preview shows and set to full
                        // opacity otherwise.
                        customItemFrameView.alpha = 0.9f
                    }
                } else {
                    customItemFrameView.alpha = 1f
                }

                // This comes after bindCustomVideo, which hides the placeholder, so the "add"
                // entry always ends with the placeholder visible.
                defaultPlaceHolderView.visibility = View.VISIBLE
            } else {
                defaultPlaceHolderView.visibility = View.GONE
                val url = video.bigImageUrl
                if (url != null) {
                    // Uses the same 10, ScaleType.ALL and fallback drawable as bindCustomVideo, so
                    // regular and custom entries render alike.
                    loadRoundedUrl(
                        itemView.context, url, videoImg, 10,
                        CornerTransform.ScaleType.ALL, R.drawable.h_call_sd_1
                    )
                }
            }

            // This runs for both branches and replaces the check state set earlier in the "add"
            // branch. Only 1 shows the check.
            val flag = video.chooseThis
            // Any value other than 1 hides the check.
            if (flag == 1) {
                videoCheck.visibility = View.VISIBLE
            } else {
                videoCheck.visibility = View.GONE
            }
        } else if (t is CustomVideoInfoBean) {

            // The delete icon is only shown for custom videos. The row is removed only on the
            // positive button; cancel just dismisses.
            deleteImageView.visibility = View.VISIBLE
            // bindCustomVideo hides the placeholder and sets the check from the bean's own
            // chooseThis.
            bindCustomVideo(t)
            // Set on every bind of a custom entry, so the dialog always deletes the row currently
            // bound to this holder.
            deleteImageView.setOnClickListener(View.OnClickListener {
                AlertDialog.Builder(deleteImageView.context)
                    .setMessage(it.context.getString(R.string.are_you_sure_you_want_to_delete_video))
                    .setNegativeButton(
                        it.context.getString(R.string.call_cancel),
                        NoOpDialogListener
                    )
                    .setPositiveButton(
                        it.context.getString(R.string.local_remove)
                    ) { _, _ ->
                        DatabaseHolder.getMyDao().deleteCustomVideo(t)
                    }.show()
            })
        }

        // The position is read at tap time, so it follows later moves.
        itemView.setOnClickListener {
            // adapterPosition is RecyclerView.NO_POSITION when the holder is no longer in the
            // adapter at tap time; with a null listener the tap does nothing.
            listener?.onItemClick(adapterPosition, t)
        }
        // This is set on every bind because holders are recycled between entry types.
        if (square == 1) {
            // Only the "add" entry gets a square frame.
            videoFrame.setSquare(true)
        } else {
            videoFrame.setSquare(false)
        }
    }

    /**
     * A null imagePath sets the default drawable directly, so a recycled row does not keep an old
     * image.
     */
    private fun bindCustomVideo(bean: CustomVideoInfoBean) {
        // Hidden so the image shows; the "add" branch makes it visible again after this call
        // returns.
        defaultPlaceHolderView.visibility = View.GONE
        if (bean.imagePath == null) {
            videoImg.setImageResource(R.drawable.h_call_sd_1)
        } else {
            loadRoundedUrl(
                itemView.context, bean.imagePath!!, videoImg, 10,
                CornerTransform.ScaleType.ALL, R.drawable.h_call_sd_1
            )
        }

        val flag = bean.chooseThis
        // Same rule as for regular videos: only 1 shows the check.
        if (flag == 1) {
            videoCheck.visibility = View.VISIBLE
        } else {
            videoCheck.visibility = View.GONE
        }
    }

    companion object {
        /**
         * Holds no state, so one instance serves every delete dialog; the dialog closes itself
         * when the button is pressed.
         */
        private object NoOpDialogListener : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
            }
        }
    }
}
