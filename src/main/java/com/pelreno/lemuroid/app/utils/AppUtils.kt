/*
 * Premium and permission checks shared by the screens.
 */
package com.pelreno.lemuroid.app.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import fxc.dev.common.Fox
import fxc.dev.common.premium

object AppUtils {
    fun isPremium(): Boolean = Fox.premium.isSubscribed()

    val isAdFree: Boolean
        get() = Fox.premium.isAdFree

    /** Before Android 13 notifications need no runtime permission. */
    fun isNotificationsPermissionGranted(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
}
