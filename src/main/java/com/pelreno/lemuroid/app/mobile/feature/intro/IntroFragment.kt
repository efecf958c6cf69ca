/*
 * The intro pages in a ViewPager2 above one native ad container. Each page has its own ad tiers
 * (first, second, fullscreen intro ids), chosen through MultiNative2FFragment.configNativeAd with
 * the page shown. The button turns the page, and on the last page goes on to the main screen.
 */
package com.pelreno.lemuroid.app.mobile.feature.intro

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.pelreno.lemuroid.R
import com.pelreno.lemuroid.app.mobile.base.MultiNative2FFragment
import com.pelreno.lemuroid.app.mobile.extensions.safeClickListener
import com.pelreno.lemuroid.app.mobile.feature.main.MainActivity
import com.pelreno.lemuroid.app.utils.AppUtils
import com.pelreno.lemuroid.app.utils.NativeAdConfig
import com.pelreno.lemuroid.app.utils.remote_config.ExperimentKonfig
import com.pelreno.lemuroid.databinding.FragmentIntroBinding
import dagger.hilt.android.AndroidEntryPoint
import fxc.dev.fox_ads.nativeAd.view.LazyViewNativeAd

@AndroidEntryPoint(MultiNative2FFragment::class)
class IntroFragment : Hilt_IntroFragment<FragmentIntroBinding, IntroVM>() {

    override val viewModel: IntroVM by viewModels()
    override val nativeAdContainer: LazyViewNativeAd
        get() = binding.viewNativeAd
    /**
     * One entry per intro page in the same order as pages, since onPageSelected passes the page
     * position to configNativeAd; adding a page needs a matching entry here.
     */
    override val adConfigs = listOf(
        AdConfig(NativeAdConfig.firstIntroId, NativeAdConfig.firstIntroHighId, NativeAdConfig.firstIntroMidId),
        AdConfig(NativeAdConfig.secondIntroId, NativeAdConfig.secondIntroHighId, NativeAdConfig.secondIntroMidId),
        AdConfig(NativeAdConfig.fullscreenIntroId, NativeAdConfig.fullscreenIntroHighId, NativeAdConfig.fullscreenIntroMidId),
    )
    /**
     * Its lastIndex (2 for three pages) decides both the button label and the moment the button
     * leaves for the main screen.
     */
    private val pages = listOf(R.string.intro_page_1, R.string.intro_page_2, R.string.intro_page_3)

    override fun shouldShowNativeAd(): Boolean = !AppUtils.isAdFree
    override fun shouldShowNativeAdHigh(): Boolean = ExperimentKonfig.isShowIntroHigh

    override fun setupViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentIntroBinding =
        FragmentIntroBinding.inflate(inflater, container, false)

    /**
     * The native layout is set before the adapter and callback, so it is in place by the time a
     * page selection first asks configNativeAd for an ad.
     */
    override fun init(savedInstanceState: Bundle?) = with(binding) {
        viewNativeAd.setNativeAdLayout(R.layout.layout_native_ad)
        vpIntro.adapter = PageAdapter(pages)
        // Swipes and button presses both end up here, so the label and the ad follow the page
        // however it was reached.
        vpIntro.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // With three pages, position 2 shows intro_start and positions 0 and 1 show
                // intro_next.
                btnNext.setText(if (position == pages.lastIndex) R.string.intro_start else R.string.intro_next)
                configNativeAd(position)
            }
        })
        // A second tap within 500 ms is ignored, so a quick double tap neither skips a page nor
        // starts the main screen twice.
        btnNext.safeClickListener {
            if (vpIntro.currentItem < pages.lastIndex) {
                // Setting currentItem also triggers onPageSelected, which updates the label and
                // the ad for the new page.
                vpIntro.currentItem += 1
            } else {
                startActivity(Intent(requireContext(), MainActivity::class.java))
                // Finishing the host activity takes the intro off the back stack, so Back from the
                // main screen does not return to it.
                requireActivity().finish()
            }
        }
    }

    /** One centred text per page. */
    private class PageAdapter(private val pages: List<Int>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = pages.size

        /**
         * Each page is a TextView built in code; ViewPager2 requires its pages to match the pager
         * in both directions, hence MATCH_PARENT.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val text = TextView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                gravity = Gravity.CENTER
                textSize = 22f
                setTextColor(context.getColor(R.color.base_on_surface))
            }
            return object : RecyclerView.ViewHolder(text) {}
        }

        /**
         * The cast holds because onCreateViewHolder makes every item view a TextView.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).setText(pages[position])
        }
    }
}
