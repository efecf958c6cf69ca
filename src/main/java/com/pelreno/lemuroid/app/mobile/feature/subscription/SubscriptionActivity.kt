/*
 * Builds a subscription screen that lists billing products, lets the user pick one and starts a
 * purchase for it. The product ids come from remote config flags, with string-resource fallbacks,
 * and are matched against the billing manager's product flow. That flow is combined with the
 * selected index held in selectedIndexS to mark which row is selected. A second flow closes the
 * screen with RESULT_OK as soon as non-consumable purchases appear, and back navigation closes it
 * with RESULT_CANCELED.
 */
package com.pelreno.lemuroid.app.mobile.feature.subscription

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.text.InputType
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.Toast
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelreno.lemuroid.R
import com.pelreno.lemuroid.app.mobile.base.BaseActivity
import com.pelreno.lemuroid.app.mobile.extensions.openWebPage
import com.pelreno.lemuroid.app.mobile.extensions.safeClickListener
import com.pelreno.lemuroid.app.utils.PrefManager
import com.pelreno.lemuroid.app.utils.remote_config.AppKonfig
import com.pelreno.lemuroid.app.utils.remote_config.ExperimentKonfig
import com.pelreno.lemuroid.databinding.ActivitySubscriptionBinding
import dagger.hilt.android.AndroidEntryPoint
import fxc.dev.common.Fox
import fxc.dev.common.premium
import fxc.dev.fox_ads.ads
import fxc.dev.fox_billing.billing
import fxc.dev.fox_billing.model.IAPProduct
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseActivity::class)
class SubscriptionActivity : Hilt_SubscriptionActivity<ActivitySubscriptionBinding, SubscriptionVM>() {

    override val viewModel: SubscriptionVM by viewModels()

    /**
     * The row-click callback only pushes the tapped index into selectedIndexS. The collector in
     * bindVM then rebuilds the rows and updates selectedProduct.
     */
    internal val productAdapter by lazy(LazyThreadSafetyMode.NONE) {
        IAPProductAdapter(this) { _, i ->
            selectedIndexS.tryEmit(i)
        }
    }
    private val informationAdapter by lazy {
        IAPInformationAdapter(this)
    }

    /**
     * Set only by the product collector. It stays null when the selected index is past the end of
     * the filtered list, and then Continue does nothing.
     */
    var selectedProduct: IAPProduct? = null
    /**
     * Starts at 0, so the first listed product is preselected. Setting the same index again emits
     * nothing, because a StateFlow drops equal values.
     */
    internal val selectedIndexS = MutableStateFlow(0)
    private val billingManager by lazy { Fox.billing }

    override fun init(savedInstanceState: Bundle?) {
        // When isShowDialogSaleOff is true, the screen closes at once. Otherwise it closes only
        // after the interstitial callback runs. ivClose goes through this same callback.
        onBackPressedDispatcher.addCallback {
            if (ExperimentKonfig.isShowDialogSaleOff)
                finishActivityResult(false)
            else
                showInterstitialAds {
                    finishActivityResult(false)
                }
        }

        initView()
        initListener()
        bindVM()
    }

    private fun initView() = with(binding) {
        rvProduct.run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = productAdapter
        }

        vpInfo.adapter = informationAdapter.apply {
            submitList(
                listOf(
                    IAPInformation(getString(R.string.iap_info_1)),
                    IAPInformation(getString(R.string.iap_info_2)),
                    IAPInformation(getString(R.string.iap_info_3)),
                    IAPInformation(getString(R.string.iap_info_4))
                )
            )
        }
        diInformation.attachTo(vpInfo)

        tvPrivacyPolicy.text = SpannableString(getString(R.string.privacy_policy)).apply {
            // Underlines the whole text. The span runs from 0 to the string's length with no
            // flags.
            setSpan(UnderlineSpan(), 0, length, 0)
        }

        tvTermOfUse.text = SpannableString(getString(R.string.term_of_use)).apply {
            setSpan(UnderlineSpan(), 0, length, 0)
        }
    }

    private fun initListener() = with(binding) {
        tvContinue.safeClickListener {
            selectedProduct?.let {
                // Starts the purchase flow. Success is not handled here: the purchasedFlow
                // collector in bindVM closes the screen.
                billingManager.buyBasePlan(this@SubscriptionActivity, it)
            }
        }

        ivClose.safeClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        tvPrivacyPolicy.safeClickListener {
            openWebPage(getString(R.string.privacy_policy_url)) {}
        }

        tvTermOfUse.safeClickListener {
            openWebPage(getString(R.string.term_of_use_url)) {}
        }

        // Returning true consumes the long press, so no ordinary click follows it.
        ivPremiumAccess.setOnLongClickListener {
            showDialogInputBackDoorCode()
            return@setOnLongClickListener true
        }
    }

    /**
     * The value returned is the Job of the last launch, which is the purchase watcher.
     */
    private fun bindVM(): Job = with(viewModel) {
        val weekProductId =
            ExperimentKonfig.weekProductId
                .ifEmpty {
                    // fallback
                    getString(R.string.billing_sub_weekly)
                }
        val monthProductId =
            ExperimentKonfig.monthProductId
                .ifEmpty {
                    getString(R.string.billing_sub_month)
                }
        val yearProductId =
            ExperimentKonfig.yearProductId
                .ifEmpty {
                    getString(R.string.billing_sub_year)
                }

        // product ids offered on this screen, in display order
        val productIds = buildList {
            // The mini package and the monthly plan exclude each other. With isShowMiniPackage on,
            // the monthly plan is never added, and the mini package is added only for users who
            // are not ad-free.
            if (ExperimentKonfig.isShowMiniPackage) {
                if (!Fox.premium.isAdFree) {
                    add(getString(R.string.billing_inapp_mini_package))
                }
            } else if (AppKonfig.isShowMonth) {
                add(monthProductId)
            }
            if (AppKonfig.isShowWeek) {
                add(weekProductId)
            }
            if (AppKonfig.isShowYear) {
                add(yearProductId)
            }
        }

        // Keeps the order of productIds and drops ids that billing does not return. For example,
        // with [month, week, year] but no week product, the list becomes [month, year], and index
        // 1 now selects year.
        val stateProductsFlow = billingManager.iapProductsFlow
            .map { iapProducts ->
                productIds.mapNotNull { productId ->
                    iapProducts.firstOrNull { iapProduct -> iapProduct.productId == productId }
                }
            }
            .combine(selectedIndexS) { iapProducts, selectedIndex ->
                iapProducts.mapIndexed { index, iapProduct ->
                    StateIAPProduct(
                        iapProduct = iapProduct,
                        isEnable = iapProduct.productId in productIds,
                        isSelected = selectedIndex == index
                    )
                }
            }

        lifecycleScope.launch {
            // Collection runs only while the activity is at least STARTED and restarts on return.
            // Because of this, list updates and selection changes are not applied in the
            // background.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                stateProductsFlow.collect { stateProducts ->
                    productAdapter.submitList(stateProducts)
                    // Takes the first row flagged as selected. Only the row whose position equals
                    // selectedIndexS can carry that flag.
                    selectedProduct = stateProducts.firstOrNull { it.isSelected }?.iapProduct
                }
            }
        }

        // Any non-empty emission of non-consumable purchases counts as success. Its contents are
        // ignored and reduced to Unit.
        val purchasedFlow = billingManager.nonConsumePurchasesFlow
            .filter { purchases -> purchases.isNotEmpty() }
            .transform { emit(Unit) }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                purchasedFlow.collect {
                    finishActivityResult(true)
                }
            }
        }
    }

    @SuppressLint("UseKtx")
    private fun showDialogInputBackDoorCode() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Input backdoor code:")

        val input = EditText(this)
        input.inputType = InputType.TYPE_CLASS_NUMBER
        builder.setView(input)

        builder.setPositiveButton("OK") { _, _ ->
            val enteredCode = input.text.toString()

            // The entered text is checked against three fixed codes in turn. Any other input
            // closes the dialog without effect.
            if (enteredCode == "132778") {
                Fox.premium.updateUnlockByCodeState(true)
                // This is the only success result that does not come from a billing purchase.
                finishActivityResult(true)
            }

            if (enteredCode == "987698") {
                PrefManager.canEditTime = true
                // This code enables a preference but reports RESULT_CANCELED.
                finishActivityResult(false)
            }
            if (enteredCode == "787878") {
                showDialog2FStatus()
            }
        }

        builder.setNegativeButton("Cancel") { dialog, _ ->
            dialog.cancel()
        }

        builder.show()
    }

    internal fun finishActivityResult(isBillingSuccess: Boolean) {
        // Callers get RESULT_OK only on success. Back navigation and closing the screen both pass
        // false.
        setResult(if (isBillingSuccess) Activity.RESULT_OK else Activity.RESULT_CANCELED)
        finish()
    }

    @SuppressLint("UseKtx")
    private fun showDialog2FStatus() {
        val nativeStatusMap = Fox.ads.singleNativePreloadAdUtils.getAllAdLoadStatus()
        // With no entries, a toast replaces the dialog and nothing else is shown.
        if (nativeStatusMap.isEmpty()) {
            Toast.makeText(this, "No native ad status found.", Toast.LENGTH_SHORT).show()
            return
        }

        val statusString = buildString {
            append("Native Ads Load Status:\n\n")
            nativeStatusMap.entries.forEach { entry ->
                append("${entry.key} → ${entry.value}\n")
            }
        }

        AlertDialog.Builder(this)
            .setTitle("2F Native Status")
            .setMessage(statusString.trim())
            .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * Supplies the binding for this screen by inflating its generated layout class.
     */
    override fun setupViewBinding(inflater: LayoutInflater): ActivitySubscriptionBinding {
        return ActivitySubscriptionBinding.inflate(inflater)
    }
}
