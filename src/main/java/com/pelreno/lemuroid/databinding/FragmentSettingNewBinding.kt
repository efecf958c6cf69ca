/*
 * Hand-written view binding for fragment_setting_new.xml.
 */
package com.pelreno.lemuroid.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.viewbinding.ViewBinding
import com.pelreno.lemuroid.R
import fxc.dev.fox_ads.nativeAd.view.LazyViewNativeAd

/**
 * Binds fragment_setting_new, whose root must be a ScrollView for bind's cast to pass. bind looks
 * up fourteen children by id, once each and in constructor order. They are the native ad view and
 * the premium text beside it, the rescan and stop-scan texts, and three switches for auto save
 * state, HD mode and delete mode. Then come the display filter label and value, the vibrate state
 * text, the language text and three LinearLayout rows for BIOS, advanced settings and core change.
 * inflate never lets the inflater attach. It adds the root to parent itself only when attach is
 * true and parent is non-null, otherwise returning it detached.
 */
class FragmentSettingNewBinding private constructor(
    private val rootView: ScrollView,
    val viewNativeAd: LazyViewNativeAd,
    val viewNativeAdPremium: TextView,
    val tvRescan: TextView,
    val tvStopScan: TextView,
    val switchAutoSaveState: SwitchCompat,
    val switchHDMode: SwitchCompat,
    val tvDisplayFilter: TextView,
    val tvDisplayFilterValue: TextView,
    val tvVibrateState: TextView,
    val llBIOS: LinearLayout,
    val llAdvanceSetting: LinearLayout,
    val llChangeCore: LinearLayout,
    val btnLanguage: TextView,
    val switchDeleteMode: SwitchCompat,
) : ViewBinding {
    override fun getRoot(): ScrollView = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false): FragmentSettingNewBinding {
            val root = inflater.inflate(R.layout.fragment_setting_new, parent, false)
            if (attach) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View) = FragmentSettingNewBinding(
            view as ScrollView,
            view.findViewById(R.id.viewNativeAd),
            view.findViewById(R.id.viewNativeAdPremium),
            view.findViewById(R.id.tvRescan),
            view.findViewById(R.id.tvStopScan),
            view.findViewById(R.id.switchAutoSaveState),
            view.findViewById(R.id.switchHDMode),
            view.findViewById(R.id.tvDisplayFilter),
            view.findViewById(R.id.tvDisplayFilterValue),
            view.findViewById(R.id.tvVibrateState),
            view.findViewById(R.id.llBIOS),
            view.findViewById(R.id.llAdvanceSetting),
            view.findViewById(R.id.llChangeCore),
            view.findViewById(R.id.btnLanguage),
            view.findViewById(R.id.switchDeleteMode),
        )
    }
}
