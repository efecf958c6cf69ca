/*
 * Language step of the first run, also opened from the settings: shows the language native ad in
 * its three preloaded tiers (high, mid, normal) through Native2FActivity. Continue goes on to the
 * intro, or, when opened with "isFromSetting", back to the settings.
 */
package com.pelreno.lemuroid.app.mobile.feature.language

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import com.pelreno.lemuroid.app.mobile.base.Native2FActivity
import com.pelreno.lemuroid.app.mobile.extensions.safeClickListener
import com.pelreno.lemuroid.app.mobile.feature.intro.IntroActivity
import com.pelreno.lemuroid.app.utils.AppUtils
import com.pelreno.lemuroid.app.utils.NativeAdConfig
import com.pelreno.lemuroid.databinding.ActivityLanguageBinding
import dagger.hilt.android.AndroidEntryPoint
import fxc.dev.fox_ads.nativeAd.view.LazyViewNativeAd

@AndroidEntryPoint(Native2FActivity::class)
class LanguageActivity : Hilt_LanguageActivity<ActivityLanguageBinding, LanguageVM>() {

    override val viewModel: LanguageVM by viewModels()
    override val adIdHigh: Int = NativeAdConfig.languageHighId
    override val adIdMid: Int = NativeAdConfig.languageHighDupId
    override val adIdNormal: Int = NativeAdConfig.nativeLanguageConfig.second
    override val nativeAdContainer: LazyViewNativeAd
        get() = binding.viewNativeAd

    override fun shouldShowNativeAd(): Boolean = !AppUtils.isAdFree

    override fun setupViewBinding(inflater: LayoutInflater): ActivityLanguageBinding =
        ActivityLanguageBinding.inflate(inflater)

    override fun init(savedInstanceState: Bundle?) {
        binding.viewNativeAd.setNativeAdLayout(NativeAdConfig.nativeLanguageConfig.first)
        binding.btnContinue.safeClickListener {
            if (!intent.getBooleanExtra("isFromSetting", false)) {
                startActivity(Intent(this, IntroActivity::class.java))
            }
            finish()
        }
    }
}
