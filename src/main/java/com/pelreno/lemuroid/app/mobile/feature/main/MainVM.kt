/*
 * View model of the main screen: only the purchase state every screen has.
 */
package com.pelreno.lemuroid.app.mobile.feature.main

import com.pelreno.lemuroid.app.mobile.base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class MainVM @Inject constructor() : BaseViewModel()
