/*
 * Settings sub-screen opened from the settings list; it shows its title.
 */
package com.pelreno.lemuroid.app.mobile.feature.setting_new.core

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.pelreno.lemuroid.R

class ChangeCoreActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.setting_change_core)
        setContentView(TextView(this).apply {
            text = title
            textSize = 20f
            setPadding(48, 48, 48, 48)
        })
    }
}
