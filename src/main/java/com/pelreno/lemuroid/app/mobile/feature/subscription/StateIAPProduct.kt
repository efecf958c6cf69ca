/*
 * A store product as one row of the subscription list shows it.
 */
package com.pelreno.lemuroid.app.mobile.feature.subscription

import fxc.dev.fox_billing.model.IAPProduct

data class StateIAPProduct(val iapProduct: IAPProduct, val isEnable: Boolean, val isSelected: Boolean)
