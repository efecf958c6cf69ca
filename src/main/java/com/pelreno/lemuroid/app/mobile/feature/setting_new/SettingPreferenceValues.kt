/*
 * Stored values of the display filter and haptic feedback settings; each equals an entry of
 * pref_key_shader_filter_values / pref_key_haptic_feedback_mode_values, in the same order.
 */
package com.pelreno.lemuroid.app.mobile.feature.setting_new

object ShaderChooserPreference {
    const val FILTER_NO_SHADER = "no_shader"
    const val FILTER_LCD_GRID = "lcd_grid"
    const val FILTER_CRT_LOTTES = "crt_lottes"
}

object HapticFeedbackMode {
    const val OFF = "off"
    const val TOUCH = "touch"
    const val DPAD_AND_TOUCH = "dpad_and_touch"
}
