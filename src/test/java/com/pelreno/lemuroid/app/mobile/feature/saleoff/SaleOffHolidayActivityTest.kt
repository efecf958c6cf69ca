/*
 * The holiday offer screen shows the offer of the holiday it is started with, and closes.
 */
package com.pelreno.lemuroid.app.mobile.feature.saleoff

import android.content.Intent
import android.widget.TextView
import com.pelreno.lemuroid.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The holiday type is passed in the holiday_type extra, the activity is fully set up, and tvTitle
 * is compared with the Halloween string resource before btnClose is clicked.
 */
@RunWith(RobolectricTestRunner::class)
class SaleOffHolidayActivityTest {
    @Test
    fun showsTheGivenHolidaysOfferAndCloses() {
        val app = RuntimeEnvironment.getApplication()
        // The extra is the enum value itself, put as a Serializable, so the activity has to read
        // it back as a HolidayType.
        val intent = Intent(app, SaleOffHolidayActivity::class.java).putExtra("holiday_type", HolidayType.HALLOWEEN)
        val activity = Robolectric.buildActivity(SaleOffHolidayActivity::class.java, intent).setup().get()
        assertEquals(app.getString(R.string.sale_off_halloween), activity.findViewById<TextView>(R.id.tvTitle).text.toString())
        activity.findViewById<TextView>(R.id.btnClose).performClick()
        // Clicking close finishes the activity.
        assertTrue(activity.isFinishing)
    }
}
