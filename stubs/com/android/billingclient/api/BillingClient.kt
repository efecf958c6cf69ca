/*
 * Stand-in for Google Play Billing (com.android.billingclient), which no registry here serves: only
 * the calls the fxc.dev billing manager makes, answered on the main looper. There is no store here,
 * so it answers unpaid: a purchase flow ends USER_CANCELED and no purchase is owned. The one
 * exception is StandInStore.responder, which only test code installs.
 */
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

/** The store behind the stand-in client: what it owns, and who answers a purchase. */
object StandInStore {
    /** Says whether the purchase of a product id is paid; none here, so nothing is. Only tests set one. */
    var responder: ((productId: String) -> Boolean)? = null
    internal val ownedPurchases = mutableListOf<Purchase>()

    /** Back to a store with no responder and nothing owned. */
    fun reset() {
        responder = null
        ownedPurchases.clear()
    }
}

class BillingResult internal constructor(val responseCode: Int)

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

fun interface ProductDetailsResponseListener {
    fun onProductDetailsResponse(billingResult: BillingResult, productDetailsList: List<ProductDetails>)
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>)
}

fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(billingResult: BillingResult)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

class BillingClient private constructor(private val listener: PurchasesUpdatedListener) {
    object ProductType {
        const val SUBS = "subs"
        const val INAPP = "inapp"
    }

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun enablePendingPurchases() = this
        fun build() = BillingClient(requireNotNull(listener))
    }

    private val ok = BillingResult(BillingResponseCode.OK)

    private fun onMain(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }

    fun startConnection(stateListener: BillingClientStateListener) = onMain { stateListener.onBillingSetupFinished(ok) }

    fun endConnection() {}

    /** The store knows each product asked for, but no price. */
    fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) = onMain {
        listener.onProductDetailsResponse(ok, params.productList.map { ProductDetails(it.productId, it.productType) })
    }

    fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) = onMain {
        listener.onQueryPurchasesResponse(ok, StandInStore.ownedPurchases.filter { it.productType == params.productType })
    }

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val details = params.productDetailsParamsList.first().productDetails
        onMain {
            if (StandInStore.responder?.invoke(details.productId) == true) {
                val purchase = Purchase(listOf(details.productId), details.productType)
                StandInStore.ownedPurchases += purchase
                listener.onPurchasesUpdated(ok, listOf(purchase))
            } else {
                listener.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED), null)
            }
        }
        return ok
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) = onMain {
        StandInStore.ownedPurchases.filter { it.purchaseToken == params.purchaseToken }.forEach { it.isAcknowledged = true }
        listener.onAcknowledgePurchaseResponse(ok)
    }

    companion object {
        @JvmStatic
        fun newBuilder(context: Context) = Builder()
    }
}
