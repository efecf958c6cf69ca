/*
 * The short "Loading ads" dialog shown just before an interstitial appears; built in code.
 */
package fxc.dev.fox_ads

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * The dialog is not cancelable, so the back key and outside taps cannot close it, and whoever
 * shows it must dismiss it.
 */
class PrepareLoadingAdsDialog(activity: Activity) : Dialog(activity) {
    init {
        // This call must come before setContentView, because Android throws if a window feature is
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCancelable(false)
        setContentView(LinearLayout(activity).apply {
            gravity = Gravity.CENTER_VERTICAL
            // These padding values are raw pixels rather than dp, so the spacing changes with
            // screen density.
            setPadding(48, 48, 48, 48)
            addView(ProgressBar(activity))
            addView(TextView(activity).apply {
                text = "Loading ads…"
                setPadding(32, 0, 0, 0)
            })
        })
    }
}
