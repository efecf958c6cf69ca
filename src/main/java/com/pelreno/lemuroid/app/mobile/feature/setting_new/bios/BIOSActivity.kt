/*
 * Settings sub-screen opened from the settings list; it shows its title.
 */
package com.pelreno.lemuroid.app.mobile.feature.setting_new.bios

import com.pelreno.lemuroid.R
import com.pelreno.lemuroid.app.mobile.feature.setting_new.SettingSubScreenActivity

class BIOSActivity : SettingSubScreenActivity(R.string.setting_bios)
