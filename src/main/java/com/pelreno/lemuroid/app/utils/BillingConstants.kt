/*
 * The billing settings the app hands to Fox.billing with its products.
 */
package com.pelreno.lemuroid.app.utils

import fxc.dev.fox_billing.IBillingParams

object BillingConstants : IBillingParams
