/*
 * Base screen for the app's activities: it inflates a view binding, routes back presses through a
 * backward interstitial, tracks the current screen and offers ad and sale-off helpers to
 * subclasses. onCreate binds the layout through ViewBindingHolderImpl before anything reads
 * binding, then calls the subclass init hook last. A draggable gift box is kept in two fields and
 * reused across calls; a purchase observer hides it. Native ads share a pause flag and a last-load
 * timestamp that decide whether to refresh, reuse a preloaded ad or request a new one.
 */
package com.pelreno.lemuroid.app.mobile.base

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.google.android.gms.ads.nativead.NativeAd
import com.pelreno.lemuroid.R
import com.pelreno.lemuroid.app.mobile.extensions.showShortToast
import com.pelreno.lemuroid.app.mobile.feature.saleoff.HolidayType
import com.pelreno.lemuroid.app.mobile.feature.saleoff.HolidayUtils
import com.pelreno.lemuroid.app.mobile.feature.saleoff.SaleOffHolidayActivity
import com.pelreno.lemuroid.app.mobile.feature.subscription.SubscriptionActivity
import com.pelreno.lemuroid.app.utils.AppConstants
import com.pelreno.lemuroid.app.utils.AppUtils
import com.pelreno.lemuroid.app.utils.PrefManager
import com.pelreno.lemuroid.app.utils.dialog.DialogSaleOff
import com.pelreno.lemuroid.app.utils.dialog.GiftBoxView
import com.pelreno.lemuroid.app.utils.remote_config.AppKonfig
import com.pelreno.lemuroid.app.utils.remote_config.ExperimentKonfig
import fxc.dev.common.Fox
import fxc.dev.fox_ads.getAds
import fxc.dev.fox_ads.nativeAd.native2FAd.Native2FAd
import fxc.dev.fox_ads.nativeAd.native2FAd.Native2FType
import fxc.dev.fox_ads.nativeAd.view.LazyViewNativeAd
import fxc.dev.fox_tracking.getTracking
import fxc.dev.fox_tracking.firebase.FirebaseScreenTracker
import io.github.hyuwah.draggableviewlib.DraggableUtils
import io.github.hyuwah.draggableviewlib.DraggableView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class BaseActivity<ViewBindingType : ViewBinding, ViewModelType : BaseViewModel> :
    AppCompatActivity(), ViewBindingHolder<ViewBindingType> {

    /**
     * Owns the binding; binding and requireBinding both read through it, so they are only valid
     * after initBinding has run in onCreate.
     */
    private val viewBindingHolder = ViewBindingHolderImpl<ViewBindingType>()

    protected abstract val viewModel: ViewModelType

    val binding: ViewBindingType
        get() = requireBinding()

    abstract fun setupViewBinding(inflater: LayoutInflater): ViewBindingType

    override fun initBinding(
        binding: ViewBindingType,
        lifecycle: Lifecycle,
        className: String?,
        onBound: ((ViewBindingType) -> Unit)?,
    ): View {
        return viewBindingHolder.initBinding(binding, lifecycle, className, onBound)
    }

    override fun requireBinding(block: ((ViewBindingType) -> Unit)?): ViewBindingType {
        return viewBindingHolder.requireBinding(block)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding must be attached before the observer and init run, because both may read
        // binding.
        setContentView(initBinding(setupViewBinding(layoutInflater), lifecycle, this::class.simpleName, null))

        // Every back press is intercepted, and finish runs only from the ad callback or directly
        // when interstitials are off.
        onBackPressedDispatcher.addCallback {
            showBackwardInterstitialAds { finish() }
        }

        // Only a true value acts: the gift box is hidden, and nothing re-shows it when the value
        // turns false.
        viewModel.hasPurchased.asLiveData().observe(this) { hasPurchased ->
            if (hasPurchased) {
                saleOffDraggableView?.hide()
            }
        }

        init(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // The subscription screen itself is not recorded, so the stored value stays the screen
        // that led to it.
        if (this !is SubscriptionActivity) {
            Fox.getTracking().setLastScreenBeforeSubscription(javaClass.simpleName)
        }
        FirebaseScreenTracker.trackScreen(javaClass.simpleName)
    }

    override fun onPause() {
        super.onPause()
        // Makes the next loadSingleNative after any pause request a refreshed ad instead of a
        // preloaded one.
        isReadyToRefreshNativeAd = true
    }

    private var giftBoxView: GiftBoxView? = null
    private var saleOffDraggableView: DraggableView<GiftBoxView>? = null
    /**
     * y is a fraction of screen height. On a 1080×2400 display the default 0.45 places the box at
     * x 702, y 1080, since x is always 65% of the width.
     */
    fun showGiftBoxView(y: Float = 0.45f) {
        if (AppUtils.isPremium()) return
        if (!ExperimentKonfig.isShowDialogSaleOff) return
        val root = binding.root as? ViewGroup ?: return
        // Once the draggable wrapper exists, later calls only show it again and never re-add or
        // reposition the view.
        saleOffDraggableView?.let {
            it.show()
            return
        }

        // The view and its listeners are created once per activity; closing hides the wrapper
        // rather than removing the view.
        if (giftBoxView == null) {
            giftBoxView = GiftBoxView(this)
            giftBoxView?.setOnClickListener {
                showDialogSaleOff()
            }
            giftBoxView?.setOnCloseClickListener {
                saleOffDraggableView?.hide()
            }
        }

        giftBoxView?.also { giftBoxView ->
            // Adding only when absent keeps a second call from inserting the same view twice into
            // the root.
            if (root.indexOfChild(giftBoxView) == -1) {
                root.addView(giftBoxView)
                saleOffDraggableView = DraggableUtils.setupDraggable(giftBoxView)
                    .setStickyMode(DraggableView.Mode.STICKY_X)
                    .setAnimated(true)
                    .build()
                saleOffDraggableView?.setViewPosition(
                    resources.displayMetrics.widthPixels * 0.65f,
                    (resources.displayMetrics.heightPixels * y)
                )
            }
        }
    }

    private fun showDialogSaleOff() {
        // check holiday
        val holidayType = HolidayUtils.getUpcomingHoliday()
        // NONE shows the in-place dialog; any upcoming holiday opens a dedicated screen carrying
        // the type under "holiday_type".
        if (holidayType == HolidayType.NONE) {
            DialogSaleOff(this).showDialog()
        } else {
            val intent = Intent(this, SaleOffHolidayActivity::class.java)
            intent.putExtra("holiday_type", holidayType)
            startActivity(intent)
        }
    }

    abstract fun init(savedInstanceState: Bundle?)


    /**
     * Action Ads
     */
    fun showInterstitialAds(action: () -> Unit) {
        // When interstitials are disabled the action still runs, synchronously, so callers can
        // rely on it being invoked either way.
        if (AppKonfig.isShowInterstitialAd) {
            Fox.getAds().showInterAd(this) { action.invoke() }
        } else {
            action.invoke()
        }
    }

    private fun showBackwardInterstitialAds(action: () -> Unit) {
        if (AppKonfig.isShowInterstitialAd) {
            Fox.getAds().showInterBackwardAd(this) { action.invoke() }
        } else {
            action.invoke()
        }
    }
    fun showOpenInterstitialAd(callback:()->Unit) {
        if(AppKonfig.isShowLaunchInterstitialAd) {
            Fox.getAds().openInterstitialFirstUtils.showAd(this,{
                // Do nothing when ads show
            },{
                callback.invoke()
            })
        } else {
            callback.invoke()
        }
    }

    /**
     * onAdsClosed receives false when the experiment is off; otherwise the flag comes from the ad
     * utility's close callback.
     */
    fun showOpenInterstitialHighAd(onAdsShowed:()->Unit, onAdsClosed:(is2f:Boolean)->Unit) {
        if(!ExperimentKonfig.isShowLaunchInterstitialHighAd) {
            onAdsClosed(false)
            return
        }

        if(PrefManager.debugToast2F) {
            showShortToast("show inter 2f")
        }

        Fox.getAds().openInterstitialHighAdUtils.showAd(this, onAdsShowed, onAdsClosed)

    }

    private var nativeAd: NativeAd? = null

    /**
     * [Native2FAd]
     */
    fun createNative2FAd(type: Native2FType, @StringRes adId: Int): Native2FAd {
        // A zero id is rejected at once; the resource entry name becomes the ad's identifier and
        // the string value its unit id.
        require(adId != 0) { "Invalid ad string resource id: $adId" }
        return Native2FAd(resources.getResourceEntryName(adId), type, getString(adId))
    }

    fun preloadNative2FAds(native2FAds: List<Native2FAd>, isAllow2F: Boolean = true) {
        // Runs in lifecycleScope, so pending loads and delays stop when the activity's lifecycle
        // ends.
        lifecycleScope.launch {
            // groupBy keeps first-appearance order: for types [X, Y, X] both X ads load, then X's
            // delay, then Y's ad and Y's delay.
            native2FAds.groupBy {
                it.type
            }.forEach { (type, native2FAds) ->
                native2FAds.filter {
                    // With isAllow2F false only NATIVE_ALL_PRICE ads load, yet each group's delay
                    // still runs even if its filter left nothing.
                    isAllow2F || it.type == Native2FType.NATIVE_ALL_PRICE
                }.forEach {
                    Fox.getAds().singleNativePreloadAdUtils
                        .loadAd(this@BaseActivity, it)
                }
                delay(type.delayAfterLoad)
            }

        }
    }

    private var isReadyToRefreshNativeAd = false
    fun loadSingleNative(
        viewNativeAd: LazyViewNativeAd,
        @StringRes adId: Int = R.string.ads_native_id
    ) {
        if (!canLoadNativeAd()) return
        // After a pause the refresh path is taken once and the flag cleared, so the following call
        // goes back to preloaded ads.
        if (isReadyToRefreshNativeAd) {
            Fox.getAds().refreshNativeAd(adId) { nativeAd ->
                preparePopulateNativeAdView(nativeAd, viewNativeAd)
            }
            isReadyToRefreshNativeAd = false
            return
        }

        val preloadNativeAd = Fox.getAds().getPreloadNativeAdById(adId)
        if (preloadNativeAd != null) {
            preparePopulateNativeAdView(preloadNativeAd, viewNativeAd)
        } else {
            Fox.getAds().preloadNativeAd(adId) { nativeAd ->
                preparePopulateNativeAdView(nativeAd, viewNativeAd)
            }
        }
    }

    private var lastTimeLoadBannerNativeAd = 0L
    private fun canLoadNativeAd(): Boolean {
        // lastTimeLoadBannerNativeAd starts at 0, so the first call passes the time check;
        // subscribed users never load native ads.
        return System.currentTimeMillis() - lastTimeLoadBannerNativeAd >= AppConstants.TIME_INTERVAL_LOAD_NATIVE_AD.inWholeMilliseconds && !viewModel.isSubscribed
    }

    private fun preparePopulateNativeAdView(
        nativeAd: NativeAd,
        viewNativeAd: LazyViewNativeAd
    ) {
        // The timestamp is set when an ad is populated, not when a request is sent, so the
        // interval counts from the last shown ad.
        lastTimeLoadBannerNativeAd = System.currentTimeMillis()
        viewNativeAd.populate(nativeAd)
        onAdLoaded(nativeAd)
    }

    /**
     * Called after every populate, from the refresh, preload and fresh-load paths alike.
     */
    open fun onAdLoaded(nativeAd: NativeAd) {
        // Optional hook for subclasses
    }

    override fun onDestroy() {
        super.onDestroy()
        nativeAd?.destroy()
    }

}
