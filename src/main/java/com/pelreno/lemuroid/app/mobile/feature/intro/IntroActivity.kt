/*
 * Intro step of the first run: hosts IntroFragment, which shows the pages and their native ads.
 */
package com.pelreno.lemuroid.app.mobile.feature.intro

import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import com.pelreno.lemuroid.app.mobile.base.BaseActivity
import com.pelreno.lemuroid.databinding.ActivityIntroBinding
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseActivity::class)
class IntroActivity : Hilt_IntroActivity<ActivityIntroBinding, IntroVM>() {

    override val viewModel: IntroVM by viewModels()

    override fun setupViewBinding(inflater: LayoutInflater): ActivityIntroBinding = ActivityIntroBinding.inflate(inflater)

    override fun init(savedInstanceState: Bundle?) {
        // Only the first creation adds the fragment; after a recreation the fragment manager
        // restores the IntroFragment it already holds, and adding one more here would put a
        // second, fresh one in its place.
        if (savedInstanceState == null) {
            // The container is the root view's own id, so the layout's root must carry an id or no
            // view is found for the fragment.
            supportFragmentManager.beginTransaction().replace(binding.root.id, IntroFragment()).commit()
        }
    }
}
