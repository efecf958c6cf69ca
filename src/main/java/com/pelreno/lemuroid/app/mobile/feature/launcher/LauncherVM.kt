/*
 * View model of the launcher screen: it only carries BaseViewModel's premium state.
 */
package com.pelreno.lemuroid.app.mobile.feature.launcher

import com.pelreno.lemuroid.app.mobile.base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class LauncherVM @Inject constructor() : BaseViewModel()
