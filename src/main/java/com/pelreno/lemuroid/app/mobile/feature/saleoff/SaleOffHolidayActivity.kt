/*
 * Full-screen sale-off offer for the holiday passed under "holiday_type" (NONE when absent): the
 * same purchase as DialogSaleOff, a close, and the screen closes itself once the user is
 * subscribed.
 */
package com.pelreno.lemuroid.app.mobile.feature.saleoff

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.pelreno.lemuroid.app.utils.dialog.DialogSaleOff
import com.pelreno.lemuroid.databinding.DialogSaleOffBinding
import fxc.dev.common.Fox
import fxc.dev.common.premium
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class SaleOffHolidayActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        val holiday = intent.getSerializableExtra("holiday_type") as? HolidayType ?: HolidayType.NONE
        val binding = DialogSaleOffBinding.inflate(layoutInflater)
        setContentView(binding.root)
        DialogSaleOff.bindOffer(this, binding, holiday.title, afterBuy = {}, onClose = ::finish)
        lifecycleScope.launch {
            Fox.premium.subscribedStateFlow.first { it }
            finish()
        }
    }
}
