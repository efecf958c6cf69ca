/*
 * The user's premium state as the app reads it: subscribed (an active subscription or an unlock by
 * code) and ad-free (subscribed or the in-app package bought), with flows of both.
 */
package fxc.dev.common.premium

import kotlinx.coroutines.flow.StateFlow

interface IPremiumManager {
    val isAdFree: Boolean
    val subscribedStateFlow: StateFlow<Boolean>
    val adFreeStateFlow: StateFlow<Boolean>
    fun isSubscribed(): Boolean
    fun updateUnlockByCodeState(isUnlock: Boolean)
}
