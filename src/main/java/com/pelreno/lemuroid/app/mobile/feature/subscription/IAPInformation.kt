/*
 * One page of the subscription screen's benefit pager.
 */
package com.pelreno.lemuroid.app.mobile.feature.subscription

data class IAPInformation(val text: String)
