/*
 * Central entry point for opening the app's screens. Each method hands off to a launch helper on
 * the target activity, which keeps intent extras inside that activity. Only openMain builds its
 * intent here.
 */
package com.bralazo.callflash.artcall

import android.content.Context
import android.content.Intent

import com.bralazo.callflash.artcall.bean.CustomVideoInfoBean
import com.bralazo.callflash.artcall.bean.VideoInfoBean
import com.bralazo.callflash.artcall.module.contact.AddressBookActivity
import com.bralazo.callflash.artcall.module.custom.CustomStyleActivity
import com.bralazo.callflash.artcall.module.custom.CustomThemeForUserActivity
import com.bralazo.callflash.artcall.module.custom.CustomThemeHomeActivity
import com.bralazo.callflash.artcall.module.home.ArtDetailActivity
import com.bralazo.callflash.artcall.module.main.MainActivity
import com.bralazo.callflash.artcall.module.phone.PhoneShowActivity

object Navigator {
    /**
     * Exceptions from startActivity, such as a context that cannot start the activity, are printed
     * and swallowed, so the caller keeps running.
     */
    fun openMain(context: Context) {
        try {
            context.startActivity(Intent(context, MainActivity::class.java))
        } catch (e:Exception){
            e.printStackTrace()
        }
    }
    fun openArtDetail(context: Context, index: Int, videoInfoBean: VideoInfoBean) {
        ArtDetailActivity.startWithInfo(context,index,videoInfoBean)
    }


    /**
     * The compiler picks this overload by the bean's static type. CustomVideoInfoBean goes to
     * startWithCustomInfo, and VideoInfoBean goes to startWithInfo above.
     */
    fun openArtDetail(context: Context, index: Int, videoInfoBean: CustomVideoInfoBean) {
        ArtDetailActivity.startWithCustomInfo(context,index,videoInfoBean)
    }

    fun openCustomThemeHome(context: Context) {
        CustomThemeHomeActivity.launch(context)
    }

    /**
     * The untyped any and the ismyvideo flag, which is false unless given, are forwarded unchanged
     * to launchWithPermission.
     */
    fun openAddressBook(context: Context, any: Any, ismyvideo:Boolean = false) {
        AddressBookActivity.launchWithPermission(context, any,ismyvideo)
    }

    /**
     * pn and callstatus reach startCall as they are, with no checks here.
     */
    fun openPhoneShow (context: Context, pn :String, callstatus:Int) {
        PhoneShowActivity.startCall(context,pn,callstatus)
    }

    fun openCustomStyle(context: Context, any: Any) {
        CustomStyleActivity.launch(context,any)
    }

    fun openCustomThemeForUser(context: Context) {
        CustomThemeForUserActivity.launch(context)
    }
}
