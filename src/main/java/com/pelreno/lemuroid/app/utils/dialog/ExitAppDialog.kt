/*
 * Exit confirmation: the preloaded exit native ad (when one is ready) above exit and cancel
 * buttons. Exit closes the dialog and runs the listener set by the screen; cancel only closes it.
 */
package com.pelreno.lemuroid.app.utils.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import com.pelreno.lemuroid.R
import com.pelreno.lemuroid.app.mobile.extensions.visible
import com.pelreno.lemuroid.app.utils.NativeAdConfig
import fxc.dev.common.Fox
import fxc.dev.fox_ads.ads
import fxc.dev.fox_ads.nativeAd.view.LazyViewNativeAd

class ExitAppDialog(private val activity: Activity) : Dialog(activity) {
    private var onClickExit: (() -> Unit)? = null

    init {
        setContentView(R.layout.dialog_exit_app)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        findViewById<View>(R.id.btnExit).setOnClickListener {
            dismiss()
            onClickExit?.invoke()
        }
        findViewById<View>(R.id.btnCancel).setOnClickListener { dismiss() }
    }

    fun setOnClickExitListener(listener: () -> Unit) {
        onClickExit = listener
    }

    // Shows only over a live screen; the ad is looked up on each show, as it may load later.
    fun safeShow() {
        if (isShowing || activity.isFinishing || activity.isDestroyed) return
        val (layout, adId) = NativeAdConfig.nativeExitConfig
        Fox.ads.getPreloadNativeAdById(adId)?.let { nativeAd ->
            findViewById<LazyViewNativeAd>(R.id.viewNativeAd).apply {
                setNativeAdLayout(layout)
                populate(nativeAd)
                visible()
            }
        }
        show()
    }
}
