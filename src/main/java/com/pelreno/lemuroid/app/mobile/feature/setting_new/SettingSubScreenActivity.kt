/*
 * A settings sub-screen opened from the settings list: it shows its title.
 */
package com.pelreno.lemuroid.app.mobile.feature.setting_new

import android.os.Bundle
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity

/**
 * Each subclass passes only a title resource; there is no layout file, just a TextView built in
 * onCreate.
 */
abstract class SettingSubScreenActivity(@StringRes private val titleId: Int) : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(titleId)
        setContentView(TextView(this).apply {
            // title returns the text set by setTitle above, so setTitle must run first.
            text = title
            textSize = 20f
            // These are raw pixels, not scaled by screen density.
            setPadding(48, 48, 48, 48)
        })
    }
}
