/*
 * A product the app sells: its type and store id, the id it had before, and the store's formatted
 * price once the store gives it.
 */
package fxc.dev.fox_billing.model

data class IAPProduct(
    val type: IAPProductType,
    val productId: String,
    val legacyId: String = "",
    val price: String? = null,
)

enum class IAPProductType { Subscription, InApp }
