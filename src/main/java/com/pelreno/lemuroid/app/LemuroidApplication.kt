/*
 * Sets up process-wide state each time an app process starts. It picks a startup initializer for
 * the main or game process, configures theming, tracking and ads, subscribes to a messaging topic
 * keyed by the network country, and starts a remote config fetch and a network time sync. The
 * config fetch is asynchronous: only when it completes is billing configured with product IDs read
 * from the config, and isFetchedRemoteConfig turns true so other code can wait for that point. A
 * static instance and the Hilt worker factory for WorkManager are exposed to the rest of the app.
 */
package com.pelreno.lemuroid.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.telephony.TelephonyManager
import androidx.core.os.bundleOf
import androidx.hilt.work.HiltWorkerFactory
import androidx.startup.AppInitializer
import androidx.startup.Initializer
import androidx.work.Configuration
import com.chibatching.remotekonfig.RemoteKonfig
import com.google.android.material.color.DynamicColors
import com.google.firebase.Firebase
import com.google.firebase.messaging.messaging
import com.instacart.library.truetime.TrueTime
import com.pelreno.lemuroid.R
import com.pelreno.lemuroid.app.mobile.feature.intro.IntroActivity
import com.pelreno.lemuroid.app.mobile.feature.launcher.LauncherActivity
import com.pelreno.lemuroid.app.mobile.feature.saleoff.SaleOffHolidayActivity
import com.pelreno.lemuroid.app.mobile.feature.started.StartedActivity
import com.pelreno.lemuroid.app.mobile.feature.subscription.SubscriptionActivity
import com.pelreno.lemuroid.app.shared.settings.StorageFrameworkPickerLauncher
import com.pelreno.lemuroid.app.shared.startup.GameProcessInitializer
import com.pelreno.lemuroid.app.shared.startup.MainProcessInitializer
import com.pelreno.lemuroid.app.utils.AdjustTokenConstants
import com.pelreno.lemuroid.app.utils.AdsConstants
import com.pelreno.lemuroid.app.utils.BillingConstants
import com.pelreno.lemuroid.app.utils.FirebaseConstants
import com.pelreno.lemuroid.app.utils.PrefManager
import com.pelreno.lemuroid.app.utils.android.isMainProcess
import com.pelreno.lemuroid.app.utils.remote_config.AppKonfig
import com.pelreno.lemuroid.app.utils.remote_config.ExperimentKonfig
import com.pelreno.lemuroid.ext.feature.context.ContextHandler
import dagger.hilt.android.HiltAndroidApp
import fxc.dev.common.Fox
import fxc.dev.fox_ads.ads
import fxc.dev.fox_billing.billing
import fxc.dev.fox_billing.model.IAPProduct
import fxc.dev.fox_billing.model.IAPProductType
import fxc.dev.fox_tracking.tracking
import javax.inject.Inject
import kotlin.time.Duration.Companion.minutes
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import timber.log.Timber

@HiltAndroidApp(Application::class)
class LemuroidApplication : Hilt_LemuroidApplication(), Configuration.Provider {
    @Inject
    lateinit var workerFactory: HiltWorkerFactory
    /**
     * Starts false and becomes true once the remote config fetch finishes, whether it succeeded or
     * failed, so collectors waiting on it are not left blocked by a failed fetch.
     */
    private val _isFetchedRemoteConfig = MutableStateFlow(false)
    val isFetchedRemoteConfig: StateFlow<Boolean> = _isFetchedRemoteConfig.asStateFlow()
    /**
     * getInstance works only after onCreate has assigned instance; calling it earlier throws
     * UninitializedPropertyAccessException because the field is lateinit.
     */
    companion object {
        private lateinit var instance: LemuroidApplication
        fun getInstance(): LemuroidApplication {
            return instance
        }
    }
    override fun onCreate() {
        super.onCreate()
        // Assigned first so code run by the initializers below can already reach the application
        // through getInstance.
        instance = this
        // The same Application class runs in every process of the app, so the main process and the
        // game process each get their own initializer.
        val initializerClass: Class<out Initializer<Unit>> =
            if (isMainProcess(this)) {
                MainProcessInitializer::class.java
            } else {
                GameProcessInitializer::class.java
            }
        AppInitializer
            .getInstance(this)
            .initializeComponent(initializerClass)
        DynamicColors.applyToActivitiesIfAvailable(this)
        configureFrameworks()
        trackingFirstOpenApp()
        // The topic name ends with the lowercased network country code, e.g. an ISO of "FR" gives
        // a suffix of "-fr"; a null code or an exception falls back to "us".
        Firebase.messaging.subscribeToTopic("a298-${getCountryCodeFromNetwork(this)}")

        RemoteKonfig
            .initialize {
                // 60 minutes is 3600 seconds, so launches within an hour of a fetch reuse cached
                // config values instead of fetching again.
                minimumFetchIntervalInSeconds = 60.minutes.inWholeSeconds
                registerModels(AppKonfig, ExperimentKonfig)
            }.addOnSuccessListener {
                Fox.ads
                    .updateTimeIntervalShowInterstitialAd(AppKonfig.delayShowInternalInterstitial.toDuration(DurationUnit.MILLISECONDS))
                Fox.ads
                    .updateTimeIntervalShowFullAd(AppKonfig.delayShowInternalInterstitialAfterOpen.toDuration(DurationUnit.MILLISECONDS))
            }.addOnCompleteListener {
                billingConfigure()
                _isFetchedRemoteConfig.tryEmit(true)
            }

        // The time sync needs the network, so it runs on the IO dispatcher; runCatching swallows
        // any failure, leaving TrueTime uninitialized.
        if (!TrueTime.isInitialized()) {
            CoroutineScope(Dispatchers.IO).launch {
                runCatching {
                    TrueTime.build().initialize()
                }
            }
        }
        registerNoInternetDialog()
    }

    private fun registerNoInternetDialog() {
        this.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

            override fun onActivityStarted(activity: Activity) {}

            override fun onActivityResumed(activity: Activity) {}

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /**
     * Any exception while getting the service or reading the ISO, including a failed cast, is
     * logged and replaced by "us".
     */
    private fun getCountryCodeFromNetwork(context: Context): String =
        try {
            val telephonyManager = context.getSystemService(TELEPHONY_SERVICE) as TelephonyManager
            telephonyManager.networkCountryIso?.lowercase() ?: "us"
        } catch (e: Exception) {
            Timber.d(e.message.toString())
            "us"
        }
    /**
     * WorkManager builds workers through the Hilt factory so they can receive injected
     * dependencies; workerFactory must already be injected when WorkManager first asks for this
     * configuration.
     */
    override fun getWorkManagerConfiguration(): Configuration {
        return Configuration.Builder()
            .setWorkerFactory(workerFactory)
            .build()
    }
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // ContextHandler receives the base context before onCreate runs, so it holds a context
        // during early startup too.
        ContextHandler.attachBaseContext(base)
    }
    /**
     * The weekly, monthly and yearly IDs come from ExperimentKonfig when non-empty and otherwise
     * from bundled resources; e.g. an empty weekProductId makes the weekly product use
     * R.string.billing_sub_weekly. The sale-off subscription and the in-app package always use
     * their resources.
     */
    private fun billingConfigure() {
        Fox.billing.configure(
            products = listOf(
                IAPProduct(
                    IAPProductType.Subscription,
                    ExperimentKonfig.weekProductId.ifEmpty {
                        getString(R.string.billing_sub_weekly)
                    },
                    legacyId = "37qtg6"
                ),
                IAPProduct(
                    IAPProductType.Subscription,
                    ExperimentKonfig.monthProductId.ifEmpty {
                        getString(
                            R.string.billing_sub_month
                        )
                    },
                    legacyId = "m81pe9"
                ),
                IAPProduct(
                    IAPProductType.Subscription,
                    ExperimentKonfig.yearProductId.ifEmpty {
                        getString(
                            R.string.billing_sub_year
                        )
                    },
                    legacyId = "ia9s79"
                ),
                IAPProduct(
                    IAPProductType.Subscription,
                    getString(R.string.billing_sub_sale_off),
                    legacyId = "ia9s79"
                ),
                IAPProduct(
                    IAPProductType.InApp,
                    getString(R.string.billing_inapp_mini_package),
                    legacyId = "a2mw1f"
                )
            ), billingParams = BillingConstants
        )
    }
    private fun configureFrameworks() {
        // Tracking is configured only in the main process, while the ad library is configured in
        // every process.
        if (isMainProcess(this)) {
            Fox.tracking.configure(this, "com.game.console.emulator", AdjustTokenConstants, FirebaseConstants, getString(R.string.tracking_url))
        }
        Fox.ads.configure(AdsConstants, activityInterClass = listOf(
            LauncherActivity::class.java,
            SubscriptionActivity::class.java,
            StorageFrameworkPickerLauncher::class.java,
            StartedActivity::class.java,
            IntroActivity::class.java,
            SaleOffHolidayActivity::class.java,
        ))
    }
    /**
     * The custom event is logged once per install: the preference flag is set right after logging,
     * so later launches skip it. firstContainAdClick, by contrast, is set to true on every launch.
     */
    private fun trackingFirstOpenApp() {
        if (!PrefManager.hadTrackFirstTimeOpen) {
            Fox.tracking.logCustomEvent(
                bundleOf("adjust" to "")
            )
            PrefManager.hadTrackFirstTimeOpen = true
        }
        PrefManager.firstContainAdClick = true
    }
}
