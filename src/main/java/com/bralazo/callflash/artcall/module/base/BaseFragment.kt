/*
 * Serves as the base for fragments that must be hosted by a BaseActivity: it inflates layoutId,
 * then defers loadData until the activity is created and the fragment is visible to the user. Both
 * onActivityCreated and setUserVisibleHint call tryLoadData, since either may arrive last. The
 * EventTracker registration happens at that same point, so onEvent receives events only after the
 * first load. onDestroy unregisters.
 */
package com.bralazo.callflash.artcall.module.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import com.bralazo.callflash.artcall.holder.event.BaseEvent
import com.bralazo.callflash.artcall.holder.event.EventTracker
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseFragment (@IdRes containerId: Int=0): Fragment(){

    companion object {
    }

    private var rootView: View?=null

    private var isViewCreated = false
    /**
     * isDataLoaded is never reset, so loadData runs at most once per fragment instance, even if
     * the view is recreated.
     */
    private var isDataLoaded = false

    private fun tryLoadData(){
        // In a pager, setUserVisibleHint(true) may come before onActivityCreated; that first call
        // finds isViewCreated false and does nothing, and onActivityCreated then performs the
        // load.
        if (userVisibleHint && isViewCreated && !isDataLoaded){
            EventTracker.register(this)
            loadData()
            isDataLoaded = true
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveEvent(event: BaseEvent) {
        onEvent(event)
    }

    abstract fun onEvent(event: BaseEvent)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        isViewCreated = true
        tryLoadData()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        //限制挂载Fragment的Activity类型
        if (context !is BaseActivity) {
            throw RuntimeException(context.toString() + " is a wrong activity")
        }
    }

    abstract val layoutId: Int
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(layoutId, container, false)
        return rootView
    }

    abstract fun loadData()

    open fun getFragmentName(): String{
        // Defaults to an empty name unless a subclass overrides it.
        return ""
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Runs even for fragments that never became visible, so unregister can be reached without
        // a matching register.
        EventTracker.unregister(this)
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
    }

    /**
     * Visibility changes from a pager can trigger the deferred first load once the view exists.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        tryLoadData()
    }
}
