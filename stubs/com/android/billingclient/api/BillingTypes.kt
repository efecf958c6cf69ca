/*
 * Stand-in for Google Play Billing's purchases, product details and request params: only what the
 * fxc.dev billing manager reads. A purchase is made only by the stand-in store.
 */
package com.android.billingclient.api

import java.util.UUID

class Purchase internal constructor(val products: List<String>, internal val productType: String) {
    val purchaseToken: String = UUID.randomUUID().toString()
    /**
     * Fixed at PURCHASED in this stub; the real Purchase can also report PENDING.
     */
    val purchaseState = PurchaseState.PURCHASED
    var isAcknowledged = false
        internal set

    object PurchaseState {
        const val PURCHASED = 1
    }
}

/** A product the store knows; the stand-in store knows no prices. */
class ProductDetails internal constructor(val productId: String, val productType: String) {
    /**
     * Always null in this stub, unlike Play Billing, which gives a one-time product a formatted
     * price.
     */
    val oneTimePurchaseOfferDetails: OneTimePurchaseOfferDetails? = null
    /**
     * Subscriptions get one base-plan offer with no pricing phases here, where Play lists priced
     * phases.
     */
    val subscriptionOfferDetails: List<SubscriptionOfferDetails>? =
        if (productType == BillingClient.ProductType.SUBS) listOf(SubscriptionOfferDetails(null, "base-plan:$productId", PricingPhases(emptyList()))) else null

    class OneTimePurchaseOfferDetails(val formattedPrice: String)
    class SubscriptionOfferDetails(val offerId: String?, val offerToken: String, val pricingPhases: PricingPhases)
    class PricingPhases(val pricingPhaseList: List<PricingPhase>)
    class PricingPhase(val formattedPrice: String)
}

class QueryProductDetailsParams private constructor(val productList: List<Product>) {
    class Product private constructor(val productId: String, val productType: String) {
        class Builder {
            private var id = ""
            private var type = ""
            fun setProductId(productId: String) = apply { id = productId }
            fun setProductType(productType: String) = apply { type = productType }
            fun build() = Product(id, type)
        }

        companion object {
            @JvmStatic fun newBuilder() = Builder()
        }
    }

    class Builder {
        private var list = emptyList<Product>()
        fun setProductList(productList: List<Product>) = apply { list = productList }
        fun build() = QueryProductDetailsParams(list)
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

class QueryPurchasesParams private constructor(val productType: String) {
    class Builder {
        private var type = ""
        fun setProductType(productType: String) = apply { type = productType }
        fun build() = QueryPurchasesParams(type)
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

class AcknowledgePurchaseParams private constructor(val purchaseToken: String) {
    class Builder {
        private var token = ""
        fun setPurchaseToken(purchaseToken: String) = apply { token = purchaseToken }
        fun build() = AcknowledgePurchaseParams(token)
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

class BillingFlowParams private constructor(val productDetailsParamsList: List<ProductDetailsParams>) {
    class ProductDetailsParams private constructor(val productDetails: ProductDetails) {
        class Builder {
            private var details: ProductDetails? = null
            fun setProductDetails(productDetails: ProductDetails) = apply { details = productDetails }
            /**
             * Ignored in this stub; Play Billing uses the offer token to choose the subscription
             * offer.
             */
            fun setOfferToken(offerToken: String) = this
            fun build() = ProductDetailsParams(requireNotNull(details))
        }

        companion object {
            @JvmStatic fun newBuilder() = Builder()
        }
    }

    class Builder {
        private var list = emptyList<ProductDetailsParams>()
        fun setProductDetailsParamsList(productDetailsParamsList: List<ProductDetailsParams>) = apply { list = productDetailsParamsList }
        fun build() = BillingFlowParams(list)
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}
