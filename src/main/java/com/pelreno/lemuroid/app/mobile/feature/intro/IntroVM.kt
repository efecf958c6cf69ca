/*
 * View model of the intro screen and its pages: only the premium state of BaseViewModel.
 */
package com.pelreno.lemuroid.app.mobile.feature.intro

import com.pelreno.lemuroid.app.mobile.base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class IntroVM @Inject constructor() : BaseViewModel()
