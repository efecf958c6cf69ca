/*
 * Hand-written view binding for fragment_intro.xml.
 */
package com.pelreno.lemuroid.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.pelreno.lemuroid.R
import fxc.dev.fox_ads.nativeAd.view.LazyViewNativeAd

/**
 * Binds fragment_intro. bind casts the root to LinearLayout and looks up the intro pager, the
 * native ad view and the next button by id, once each. inflate passes parent only so the root's
 * layout params are resolved, with attachToRoot false. It adds the root to parent itself when
 * attach is true and parent is non-null. A fragment returning the root from onCreateView must keep
 * attach false, because the fragment manager adds that view to its container.
 */
class FragmentIntroBinding private constructor(
    private val rootView: LinearLayout,
    val vpIntro: ViewPager2,
    val viewNativeAd: LazyViewNativeAd,
    val btnNext: Button,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false): FragmentIntroBinding {
            val root = inflater.inflate(R.layout.fragment_intro, parent, false)
            if (attach) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View) = FragmentIntroBinding(
            view as LinearLayout,
            view.findViewById(R.id.vpIntro),
            view.findViewById(R.id.viewNativeAd),
            view.findViewById(R.id.btnNext),
        )
    }
}
