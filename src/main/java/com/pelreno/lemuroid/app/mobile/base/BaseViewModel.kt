/*
 * Base of every screen's view model: exposes the premium state that the base screens observe.
 * hasPurchased follows the subscription, adFreeState any purchase that removes ads.
 */
package com.pelreno.lemuroid.app.mobile.base

import androidx.lifecycle.ViewModel
import fxc.dev.common.Fox
import fxc.dev.common.premium
import kotlinx.coroutines.flow.StateFlow

abstract class BaseViewModel : ViewModel() {
    val hasPurchased: StateFlow<Boolean> = Fox.premium.subscribedStateFlow
    val adFreeState: StateFlow<Boolean> = Fox.premium.adFreeStateFlow
    val isSubscribed: Boolean
        get() = Fox.premium.isSubscribed()
}
