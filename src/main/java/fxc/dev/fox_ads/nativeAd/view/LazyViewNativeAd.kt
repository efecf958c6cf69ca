/*
 * A native-ad slot for layouts. populate inflates the layout set by setNativeAdLayout and fills its
 * TextViews ad_headline, ad_body and ad_call_to_action (looked up by name in the app's resources;
 * one whose text the ad lacks is hidden), or, with no layout set, shows the ad's texts in a plain
 * column built in code.
 */
package fxc.dev.fox_ads.nativeAd.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.view.isVisible
import com.google.android.gms.ads.nativead.NativeAd

class LazyViewNativeAd @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    @LayoutRes
    private var nativeAdLayout = 0

    fun setNativeAdLayout(@LayoutRes layoutId: Int) {
        nativeAdLayout = layoutId
    }

    fun populate(nativeAd: NativeAd) {
        removeAllViews()
        val texts = listOf("ad_headline" to nativeAd.headline, "ad_body" to nativeAd.body, "ad_call_to_action" to nativeAd.callToAction)
        if (nativeAdLayout == 0) {
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                texts.mapNotNull { it.second }.forEach { addView(TextView(context).apply { text = it }) }
            })
            return
        }
        val adView = LayoutInflater.from(context).inflate(nativeAdLayout, this, false)
        addView(adView)
        texts.forEach { (name, text) ->
            adView.findViewById<TextView>(resources.getIdentifier(name, "id", context.packageName))?.let {
                it.text = text
                it.isVisible = text != null
            }
        }
    }
}
