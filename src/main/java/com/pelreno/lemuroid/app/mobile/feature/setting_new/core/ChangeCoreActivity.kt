/*
 * Settings sub-screen opened from the settings list; it shows its title.
 */
package com.pelreno.lemuroid.app.mobile.feature.setting_new.core

import com.pelreno.lemuroid.R
import com.pelreno.lemuroid.app.mobile.feature.setting_new.SettingSubScreenActivity

class ChangeCoreActivity : SettingSubScreenActivity(R.string.setting_change_core)
