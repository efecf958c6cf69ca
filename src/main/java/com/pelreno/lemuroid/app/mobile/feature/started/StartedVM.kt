/*
 * View model of the start screen: it only carries BaseViewModel's premium state.
 */
package com.pelreno.lemuroid.app.mobile.feature.started

import com.pelreno.lemuroid.app.mobile.base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class StartedVM @Inject constructor() : BaseViewModel()
