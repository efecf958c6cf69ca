/*
 * IPremiumManager over PremiumPrefs, which the billing manager writes from the purchases it gets.
 * The flows follow every change written to PremiumPrefs.
 */
package fxc.dev.common.premium

import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

internal object PremiumManager : IPremiumManager {
    private val _subscribedStateFlow = MutableStateFlow(isSubscribed())
    private val _adFreeStateFlow = MutableStateFlow(isAdFree)
    override val subscribedStateFlow = _subscribedStateFlow.asStateFlow()
    override val adFreeStateFlow = _adFreeStateFlow.asStateFlow()

    // Held here because SharedPreferences keeps its listeners only weakly.
    private val prefsListener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ ->
        _subscribedStateFlow.value = isSubscribed()
        _adFreeStateFlow.value = isAdFree
    }

    init {
        PremiumPrefs.preferences.registerOnSharedPreferenceChangeListener(prefsListener)
    }

    override val isAdFree: Boolean
        get() = isSubscribed() || PremiumPrefs.isInappPurchased

    override fun isSubscribed(): Boolean = PremiumPrefs.isSubscribed || PremiumPrefs.isUnlockByCode

    override fun updateUnlockByCodeState(isUnlock: Boolean) {
        PremiumPrefs.isUnlockByCode = isUnlock
    }
}
