/*
 * View model of the language screen: only the premium state of BaseViewModel.
 */
package com.pelreno.lemuroid.app.mobile.feature.language

import com.pelreno.lemuroid.app.mobile.base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class LanguageVM @Inject constructor() : BaseViewModel()
