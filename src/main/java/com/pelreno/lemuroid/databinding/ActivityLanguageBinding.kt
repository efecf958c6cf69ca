/*
 * Hand-written view binding for activity_language.xml.
 */
package com.pelreno.lemuroid.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.pelreno.lemuroid.R
import fxc.dev.fox_ads.nativeAd.view.LazyViewNativeAd

/**
 * Binds activity_language. bind casts the root to FrameLayout and looks up viewNativeAd and
 * btnContinue by id, once each, so the fields keep the views present at bind time. inflate uses
 * parent only for layout params and never lets the inflater attach. It calls addView itself when
 * attach is true, and with a null parent the root stays detached whatever attach says.
 */
class ActivityLanguageBinding private constructor(
    private val rootView: FrameLayout,
    val viewNativeAd: LazyViewNativeAd,
    val btnContinue: Button,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false): ActivityLanguageBinding {
            val root = inflater.inflate(R.layout.activity_language, parent, false)
            if (attach) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View) = ActivityLanguageBinding(
            view as FrameLayout,
            view.findViewById(R.id.viewNativeAd),
            view.findViewById(R.id.btnContinue),
        )
    }
}
