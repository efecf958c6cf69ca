/*
 * The app's Firebase Analytics param names for ad events.
 */
package com.pelreno.lemuroid.app.utils

import fxc.dev.fox_tracking.IFirebaseConstants

object FirebaseConstants : IFirebaseConstants {
    override val SCREEN_NAME = "screen_name"
    override val AD_TYPE = "ad_type"
    override val UNIT_ID = "unit_id"
}
