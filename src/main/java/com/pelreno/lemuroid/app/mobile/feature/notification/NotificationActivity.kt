/*
 * Asks for the notification permission on Android 13+ when it is not granted yet; whatever the
 * answer, it then opens the main screen and closes itself.
 */
package com.pelreno.lemuroid.app.mobile.feature.notification

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.pelreno.lemuroid.app.mobile.feature.main.MainActivity
import com.pelreno.lemuroid.app.utils.AppUtils

class NotificationActivity : AppCompatActivity() {
    private val requestPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { gotoMain() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated screen waits for the result of the request already made.
        if (savedInstanceState != null) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !AppUtils.isNotificationsPermissionGranted(this)) {
            requestPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            gotoMain()
        }
    }

    private fun gotoMain() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
