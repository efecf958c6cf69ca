/*
 * Settings sub-screen opened from the settings list; it shows its title.
 */
package com.pelreno.lemuroid.app.mobile.feature.setting_new.bios

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.pelreno.lemuroid.R

class BIOSActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.setting_bios)
        setContentView(TextView(this).apply {
            text = title
            textSize = 20f
            setPadding(48, 48, 48, 48)
        })
    }
}
