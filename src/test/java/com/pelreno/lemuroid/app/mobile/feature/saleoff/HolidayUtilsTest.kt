/*
 * The sale window rule: inclusive ends, a window over the new year, NONE outside every window.
 */
package com.pelreno.lemuroid.app.mobile.feature.saleoff

import java.util.Calendar
import java.util.GregorianCalendar
import org.junit.Assert.assertEquals
import org.junit.Test

class HolidayUtilsTest {
    private fun on(month: Int, day: Int) = HolidayUtils.getUpcomingHoliday(GregorianCalendar(2025, month, day))

    @Test
    fun theHolidayWhoseWindowHoldsTheDayElseNone() {
        assertEquals(HolidayType.VALENTINE, on(Calendar.FEBRUARY, 14))
        assertEquals(HolidayType.NONE, on(Calendar.FEBRUARY, 15))
        assertEquals(HolidayType.NEW_YEAR, on(Calendar.DECEMBER, 31))
        assertEquals(HolidayType.NEW_YEAR, on(Calendar.JANUARY, 3))
        assertEquals(HolidayType.NONE, on(Calendar.JANUARY, 4))
    }
}
