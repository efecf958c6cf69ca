/*
 * The main screen the launcher and start screens lead to. It hosts the settings list (in its
 * layout), shows the sale-off gift box, and lets its fragments open the paywall.
 */
package com.pelreno.lemuroid.app.mobile.feature.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import com.pelreno.lemuroid.app.mobile.base.BaseActivity
import com.pelreno.lemuroid.app.mobile.feature.subscription.SubscriptionActivity
import com.pelreno.lemuroid.databinding.ActivityMainBinding
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseActivity::class)
class MainActivity : Hilt_MainActivity<ActivityMainBinding, MainVM>() {
    override val viewModel: MainVM by viewModels()

    val launchForSaleOff = SaleOffLauncher()

    override fun setupViewBinding(inflater: LayoutInflater) = ActivityMainBinding.inflate(inflater)

    override fun init(savedInstanceState: Bundle?) {
        showGiftBoxView()
    }

    inner class SaleOffLauncher {
        /** Opens the paywall, which offers the in-app package first. */
        fun launchInApp() = startActivity(Intent(this@MainActivity, SubscriptionActivity::class.java))
    }
}
