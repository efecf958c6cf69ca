/*
 * Fox.billing: Google Play billing for the products the app configures. configure publishes them on
 * iapProductsFlow, then adds the store's price to each that the store knows. The purchases owned
 * (queried at configure and after each purchase; a new one is acknowledged) go on
 * nonConsumePurchasesFlow and into PremiumPrefs: a subscription makes the user subscribed, an in-app
 * purchase ad-free. buyBasePlan buys a product's base plan.
 */
package fxc.dev.fox_billing

import android.app.Activity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import fxc.dev.common.Fox
import fxc.dev.common.premium.PremiumPrefs
import fxc.dev.fox_billing.model.IAPProduct
import fxc.dev.fox_billing.model.IAPProductType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import timber.log.Timber

/** Settings the app hands over with its products. */
interface IBillingParams

/**
 * Every read returns the same BillingManager object, so its products, details and purchases are
 * shared across the whole process.
 */
val Fox.billing: BillingManager
    get() = BillingManager

/**
 * buyBasePlan does nothing useful until configure has run and the product details query has
 * succeeded, because it needs an entry in productDetails.
 */
object BillingManager {
    private var client: BillingClient? = null
    /**
     * This holds the list given to configure, in its order. Each price update rebuilds
     * iapProductsFlow from this list.
     */
    private var products = emptyList<IAPProduct>()
    /**
     * Keyed by store product id and filled only by successful detail queries. It is never cleared,
     * so details from an earlier configure remain.
     */
    private val productDetails = mutableMapOf<String, ProductDetails>()
    /**
     * Keyed by the billing product type, SUBS or INAPP. Each successful query replaces that type's
     * list with its PURCHASED purchases only.
     */
    private val ownedPurchases = mutableMapOf<String, List<Purchase>>()

    private val _iapProductsFlow = MutableStateFlow(emptyList<IAPProduct>())
    /**
     * configure publishes the products without prices right away, so collectors see the ids before
     * the store answers.
     */
    val iapProductsFlow = _iapProductsFlow.asStateFlow()
    private val _nonConsumePurchasesFlow = MutableStateFlow(emptyList<Purchase>())
    /**
     * This holds the owned purchases of both types flattened together; pending purchases never
     * appear in it.
     */
    val nonConsumePurchasesFlow = _nonConsumePurchasesFlow.asStateFlow()

    fun configure(products: List<IAPProduct>, billingParams: IBillingParams) {
        this.products = products
        _iapProductsFlow.value = products
        // The previous client's connection is ended before the client is replaced, so later
        // queries and buys go only through the newest client.
        client?.endConnection()
        // The purchases-updated listener ignores the purchases it is given and re-queries every
        // owned purchase on OK. Acknowledgement and the PremiumPrefs update therefore happen only
        // in queryPurchases, and a cancelled or failed purchase changes nothing.
        client = BillingClient.newBuilder(Fox.context)
            .setListener { result, _ -> if (result.responseCode == BillingResponseCode.OK) queryPurchases() }
            .enablePendingPurchases()
            .build()
        client?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // On a failed setup no query runs: the flow keeps the unpriced products and
                // PremiumPrefs keeps its earlier values.
                if (billingResult.responseCode != BillingResponseCode.OK) return
                // Both queries are asynchronous, so their callbacks may arrive in either order.
                queryProductDetails()
                queryPurchases()
            }

            override fun onBillingServiceDisconnected() {
                // A disconnect is only logged here.
                Timber.d("Billing service disconnected.")
            }
        })
    }

    fun buyBasePlan(activity: Activity, product: IAPProduct) {
        // This returns with a log when the store gave no details for the product, for example
        // before the detail query finished or for an id the store does not know.
        val details = productDetails[product.productId] ?: return Timber.d("No store details for ${product.productId}.")
        val params = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
        // For a subscription, the base plan is the offer with a null offerId, and its token is set
        // on the params. In-app products have no subscription offers, so no token is set for them.
        details.subscriptionOfferDetails?.firstOrNull { it.offerId == null }?.let { params.setOfferToken(it.offerToken) }
        client?.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(params.build())).build())
    }

    /**
     * Products are grouped by billing type, and one detail query is sent for each type.
     */
    private fun queryProductDetails() = products.groupBy { it.type.billingType }.forEach { (type, typeProducts) ->
        val params = QueryProductDetailsParams.newBuilder().setProductList(typeProducts.map {
            QueryProductDetailsParams.Product.newBuilder().setProductId(it.productId).setProductType(type).build()
        }).build()
        client?.queryProductDetailsAsync(params) { result, detailsList ->
            if (result.responseCode != BillingResponseCode.OK) return@queryProductDetailsAsync
            // Each callback rebuilds the whole list from productDetails, so the callback that
            // arrives second emits prices for both types. If only weekly has details, weekly gets
            // its price and the other products are emitted unchanged with a null price.
            detailsList.forEach { productDetails[it.productId] = it }
            _iapProductsFlow.value = products.map { product ->
                productDetails[product.productId]?.let { product.copy(price = it.formattedPrice()) } ?: product
            }
        }
    }

    private fun queryPurchases() = listOf(ProductType.SUBS, ProductType.INAPP).forEach { type ->
        client?.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build()) { result, purchases ->
            if (result.responseCode != BillingResponseCode.OK) return@queryPurchasesAsync
            // PENDING purchases are dropped here, so they neither grant premium nor get
            // acknowledged.
            ownedPurchases[type] = purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
            ownedPurchases[type]?.filterNot { it.isAcknowledged }?.forEach {
                // The acknowledgement result is only logged. A failed acknowledgement leaves the
                // purchase unacknowledged, so the next query tries it again.
                client?.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(it.purchaseToken).build()) { ack ->
                    Timber.d("Acknowledged ${it.products}: ${ack.responseCode}")
                }
            }
            // A type whose query has not yet succeeded adds nothing to the merged list.
            _nonConsumePurchasesFlow.value = ownedPurchases.values.flatten()
            // Each callback sets both flags, and a type not yet queried counts as none. For
            // example, if the INAPP result arrives first, isSubscribed reads false until the SUBS
            // result arrives. With one active subscription and no in-app purchase, the result is
            // subscribed true and in-app false.
            PremiumPrefs.isSubscribed = ownedPurchases[ProductType.SUBS].orEmpty().isNotEmpty()
            PremiumPrefs.isInappPurchased = ownedPurchases[ProductType.INAPP].orEmpty().isNotEmpty()
        }
    }

    /**
     * Subscription maps to SUBS; every other type maps to INAPP.
     */
    private val IAPProductType.billingType: String
        get() = if (this == IAPProductType.Subscription) ProductType.SUBS else ProductType.INAPP

    /**
     * An in-app product uses its one-time price. A subscription uses the last pricing phase of its
     * base plan. The result is null when neither exists, and the product then keeps a null price.
     */
    private fun ProductDetails.formattedPrice(): String? = oneTimePurchaseOfferDetails?.formattedPrice
        ?: subscriptionOfferDetails?.firstOrNull { it.offerId == null }?.pricingPhases?.pricingPhaseList?.lastOrNull()?.formattedPrice
}
