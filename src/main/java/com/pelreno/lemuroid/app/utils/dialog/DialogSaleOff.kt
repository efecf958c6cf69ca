/*
 * Sale-off offer: shows the billing_sub_sale_off subscription with its store price and buys it
 * through Fox.billing. The dialog closes once the purchase flow is started; SaleOffHolidayActivity
 * shows the same offer through bindOffer.
 */
package com.pelreno.lemuroid.app.utils.dialog

import android.app.Activity
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatDialog
import com.pelreno.lemuroid.R
import com.pelreno.lemuroid.app.mobile.extensions.safeClickListener
import com.pelreno.lemuroid.app.mobile.extensions.showShortToast
import com.pelreno.lemuroid.databinding.DialogSaleOffBinding
import fxc.dev.common.Fox
import fxc.dev.fox_billing.billing

class DialogSaleOff(private val activity: Activity) : AppCompatDialog(activity) {

    fun showDialog() {
        val binding = DialogSaleOffBinding.inflate(layoutInflater)
        setContentView(binding.root)
        bindOffer(activity, binding, R.string.sale_off_title, afterBuy = ::dismiss, onClose = ::dismiss)
        show()
    }

    companion object {
        /** Fills the offer views; without the sale-off product in the store's list, buying only says so. */
        fun bindOffer(activity: Activity, binding: DialogSaleOffBinding, @StringRes title: Int, afterBuy: () -> Unit, onClose: () -> Unit) {
            val productId = activity.getString(R.string.billing_sub_sale_off)
            val product = Fox.billing.iapProductsFlow.value.firstOrNull { it.productId == productId }
            binding.tvTitle.setText(title)
            binding.tvPrice.text = product?.price.orEmpty()
            binding.btnBuy.safeClickListener {
                if (product == null) {
                    activity.showShortToast(activity.getString(R.string.sale_off_unavailable))
                } else {
                    Fox.billing.buyBasePlan(activity, product)
                    afterBuy()
                }
            }
            binding.btnClose.safeClickListener { onClose() }
        }
    }
}
