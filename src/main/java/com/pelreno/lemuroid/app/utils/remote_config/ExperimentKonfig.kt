/*
 * Exposes a set of remotely configurable experiment switches as read-only properties of one
 * singleton. Each property is delegated to konfig with a key string and a default value, so
 * callers read it like a normal val and never handle the keys themselves. Every key shares one
 * prefix, so the whole group can be told apart from other remote settings.
 */
package com.pelreno.lemuroid.app.utils.remote_config

import com.chibatching.remotekonfig.KonfigModel
import com.chibatching.remotekonfig.konfig

/**
 * Being an object, there is one shared instance, and every screen that reads a flag reads the same
 * delegate.
 */
object ExperimentKonfig : KonfigModel {
    /**
     * The three plan product IDs default to an empty string rather than null, so they are declared
     * as non-null String.
     */
    val weekProductId: String by konfig("a298_week_product_id", "")
    val monthProductId: String by konfig("a298_month_product_id", "")
    val yearProductId: String by konfig("a298_year_product_id", "")
    /**
     * Sale-off dialog and mini package are on by default.
     */
    val isShowDialogSaleOff: Boolean by konfig("a298_is_show_dialog_sale_off", true)
    val isShowMiniPackage: Boolean by konfig("a298_is_show_mini_package", true)


    /**
     * The full-screen native ad and the setup screen are off by default.
     */
    val isShowFullScreenNativeAd: Boolean by konfig("a298_is_show_full_native_ad", false)
    val isShowSetupScreen: Boolean by konfig("a298_is_show_setup_screen", false)

    /**
     * Each per-screen flag below has its own key, so each screen can be switched independently;
     * defaults differ from screen to screen.
     */
    val isShowButtonNextTop: Boolean by konfig("a298_is_show_button_next_top", true)
    val isShowLanguageNativeTop: Boolean by konfig("a298_is_show_language_native_top", false)
    val isShowHomeNativeTop: Boolean by konfig("a298_is_show_home_native_top", true)
    val isShowFavoriteNativeTop: Boolean by konfig("a298_is_show_favorite_native_top", true)
    val isShowSystemsNativeTop: Boolean by konfig("a298_is_show_systems_native_top", true)
    val isShowSystemsDevicesNativeTop: Boolean by konfig("a298_is_show_systems_devices_native_top", false)
    val isShowGuideNativeTop: Boolean by konfig("a298_is_show_guide_native_top", false)
    val isShowDownloadNativeTop: Boolean by konfig("a298_is_show_download_native_top", false)
    val isShowPlayDemoNativeTop: Boolean by konfig("a298_is_show_play_demo_native_top", true)
    val isShowImportGameNativeTop: Boolean by konfig("a298_is_show_import_game_native_top", false)
    val isShowSearchNativeTop: Boolean by konfig("a298_is_show_search_native_top", false)
    val isShowExitNativeTop: Boolean by konfig("a298_is_show_exit_native_top", false)
    val isShowDiscoverNativeTop: Boolean by konfig("a298_is_show_discover_native_top", false)

    /**
     * From here the keys drop the word "native" and end in "_top", unlike the property names, so
     * search by key and not by property name.
     */
    val isShowAdvancedSettingNativeTop: Boolean by konfig("a298_is_show_advanced_setting_top", false)
    val isShowBIOSNativeTop: Boolean by konfig("a298_is_show_bios_top", false)
    val isShowChangeCoresNativeTop: Boolean by konfig("a298_is_show_change_cores_top", false)
    val isShowTimeZoneNativeTop: Boolean by konfig("a298_is_show_time_zone_top", false)
    val isShowSelectRoomsNativeTop: Boolean by konfig("a298_is_show_select_rooms_top", false)
    val isShowSelectEmulatorsNativeTop: Boolean by konfig("a298_is_show_select_emulators_top", false)

    /**
     * The property names here do not follow their key strings exactly; isShowLanguageHigh, for
     * example, reads the "native_language_high_ad" key.
     */
    val isShowLaunchInterstitialHighAd: Boolean by konfig("a298_is_show_launch_interstitial_high_ad", true)
    val isShowLanguageHigh: Boolean by konfig("a298_is_show_native_language_high_ad", true)
    val isShowIntroHigh: Boolean by konfig("a298_is_show_intro_high", true)


}
