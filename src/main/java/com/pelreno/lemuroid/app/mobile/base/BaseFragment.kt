/*
 * Base fragment that builds its view from a binding supplied by the subclass and hands it to a
 * holder tied to the view's lifecycle, then calls init once the view exists. Each resume reports
 * the concrete screen class for tracking. It also gates actions behind an interstitial when remote
 * config allows, and loads one native ad into a lazy ad view. That ad load is throttled by the
 * time of the last populated ad, skipped for subscribers, and forced to refresh on the first load
 * after a pause.
 */
package com.pelreno.lemuroid.app.mobile.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.viewbinding.ViewBinding

import com.google.android.gms.ads.nativead.NativeAd
import com.pelreno.lemuroid.app.utils.AppConstants
import com.pelreno.lemuroid.app.utils.remote_config.AppKonfig

import fxc.dev.common.Fox
import fxc.dev.fox_ads.getAds
import fxc.dev.fox_ads.nativeAd.native2FAd.Native2FAd
import fxc.dev.fox_ads.nativeAd.native2FAd.Native2FType
import fxc.dev.fox_ads.nativeAd.view.LazyViewNativeAd
import fxc.dev.fox_tracking.getTracking
import fxc.dev.fox_tracking.firebase.FirebaseScreenTracker

abstract class BaseFragment<ViewBindingType : ViewBinding, ViewModelType : BaseViewModel> :
    Fragment(),
    ViewBindingHolder<ViewBindingType> {

    /**
     * Context kept from onAttach to onDetach and null outside that window.
     */
    private var _mContext: Context? = null

    /**
     * requireNotNull throws IllegalArgumentException when this is read before onAttach or after
     * onDetach.
     */
    protected val mContext: Context
        get() = requireNotNull(_mContext)

    /**
     * Set on every pause and cleared after one refresh request, so only the first native load
     * after returning asks for a fresh ad instead of a preloaded one.
     */
    private var isReadyToRefreshNativeAd = false

    protected abstract val viewModel : ViewModelType

    /**
     * Milliseconds of the last populated native ad; starting at 0 lets the first load pass the
     * interval check.
     */
    private var lastTimeLoadBannerNativeAd: Long = 0

    /**
     * Called from onViewCreated, so the binding and viewLifecycleOwner are already available.
     */
    abstract fun init(savedInstanceState: Bundle?)
    abstract fun setupViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBindingType
    private var nativeAd: NativeAd? = null
    /**
     * All binding storage lives here; initBinding and requireBinding only forward to it.
     */
    private val viewBindingHolder = ViewBindingHolderImpl<ViewBindingType>()
    val binding: ViewBindingType
        get() = requireBinding()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this._mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding is tied to viewLifecycleOwner's lifecycle rather than the fragment's own,
        // because the fragment can outlive its view; no onBound callback is given.
        return initBinding(setupViewBinding(inflater, container), viewLifecycleOwner.lifecycle, this::class.simpleName, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // The concrete subclass's simple name is used, so each screen reports itself rather than
        // this base class.
        Fox.getTracking().setLastScreenBeforeSubscription(this::class.java.simpleName)
        FirebaseScreenTracker.trackScreen(this::class.java.simpleName)
    }

    override fun onPause() {
        super.onPause()
        isReadyToRefreshNativeAd = true
    }

    override fun onDetach() {
        // Cleared before super so mContext fails fast once detached.
        _mContext = null
        super.onDetach()
    }

    /**
     * The action always goes through here: after the interstitial when remote config enables it
     * and the host is an AppCompatActivity, otherwise it runs at once.
     */
    fun showInterstitialAds(action: () -> Unit) {
        if (AppKonfig.isShowInterstitialAd) {

            when (val hostActivity = activity) {
                is AppCompatActivity -> Fox.getAds().showInterAd(hostActivity) { action() }
                else -> action()
            }
        } else {
            action()
        }
    }


    fun createNative2FAd(type: Native2FType, @StringRes adId: Int): Native2FAd {
        // A resource id of 0 never names a resource, so it is rejected before getResourceEntryName
        // or getString can fail on it.
        require(adId != 0) { "Invalid ad string resource id: $adId" }
        return Native2FAd(
            type = type, tagName = resources.getResourceEntryName(adId), adId = getString(adId)
        )
    }

    /**
     * Uses one of three paths: refresh after a pause, the ad already preloaded for adId, or a
     * preload started on demand that populates when its callback fires.
     */
    fun loadSingleNativeAd(viewNativeAd: LazyViewNativeAd, adId: Int) {
        if (!canLoadNativeAd()) return
        if (isReadyToRefreshNativeAd) {
            Fox.getAds().refreshNativeAd(adId) { nativeAd ->
                preparePopulateNativeAdView(nativeAd, viewNativeAd)
            }
            // Cleared as soon as the refresh is requested, not when it completes.
            isReadyToRefreshNativeAd = false
        } else {
            val nativeAd = Fox.getAds().getPreloadNativeAdById(adId)
            if (nativeAd != null) {
                preparePopulateNativeAdView(nativeAd, viewNativeAd)
            } else {
                Fox.getAds().preloadNativeAd(adId) { nativeAd ->
                    preparePopulateNativeAdView(nativeAd, viewNativeAd)
                }
            }
        }
    }

    private fun canLoadNativeAd(): Boolean {
        // If the last ad was populated more recently than the configured interval, for example 5
        // 000 ms ago with a longer interval, nothing is loaded.
        if (System.currentTimeMillis() - lastTimeLoadBannerNativeAd < AppConstants.TIME_INTERVAL_LOAD_NATIVE_AD.inWholeMilliseconds) return false
        return !viewModel.isSubscribed
    }

    private fun preparePopulateNativeAdView(nativeAd: NativeAd, viewNativeAd: LazyViewNativeAd) {
        // The time is recorded on populate rather than on request, so a pending request does not
        // block another load.
        lastTimeLoadBannerNativeAd = System.currentTimeMillis()
        viewNativeAd.populate(nativeAd)
    }

    override fun onDestroy() {
        super.onDestroy()
        nativeAd?.destroy()
    }

    override fun initBinding(binding: ViewBindingType, lifecycle: Lifecycle, className: String?, onBound: ((ViewBindingType) -> Unit)?): View?  {
        return viewBindingHolder.initBinding(binding, lifecycle, className, onBound)
    }

    override fun requireBinding(block: ((ViewBindingType) -> Unit)?): ViewBindingType {
        return viewBindingHolder.requireBinding(block)
    }
}
