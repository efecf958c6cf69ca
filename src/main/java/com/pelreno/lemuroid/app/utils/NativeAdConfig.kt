/*
 * Native ad placements: each config pairs the layout an ad is shown in (first) with the string
 * resource holding its ad-unit id (second); the 2F tiers of the language and intro screens are
 * plain string ids (high, mid and normal per screen).
 */
package com.pelreno.lemuroid.app.utils

import com.pelreno.lemuroid.R

object NativeAdConfig {
    val nativeExitConfig = R.layout.layout_native_ad to R.string.native_exit_id
    val nativeLanguageConfig = R.layout.layout_native_ad to R.string.native_language_id
    val nativeSettingConfig = R.layout.layout_native_ad to R.string.native_setting_id

    val languageHighId = R.string.native_language_high_id
    val languageHighDupId = R.string.native_language_high_dup_id

    val firstIntroHighId = R.string.native_intro_first_high_id
    val secondIntroHighId = R.string.native_intro_second_high_id
    val fullscreenIntroHighId = R.string.native_intro_fullscreen_high_id
    val firstIntroMidId = R.string.native_intro_first_mid_id
    val secondIntroMidId = R.string.native_intro_second_mid_id
    val fullscreenIntroMidId = R.string.native_intro_fullscreen_mid_id
    val firstIntroId = R.string.native_intro_first_id
    val secondIntroId = R.string.native_intro_second_id
    val fullscreenIntroId = R.string.native_intro_fullscreen_id
}
