/*
 * Holidays with a sale-off offer of their own. Each sale window runs from `from` to `to`, both
 * inclusive and written as month * 100 + day; a window whose end comes before its start runs over
 * the new year. NONE's window (0..0) holds no day. HolidayUtils picks the holiday whose window holds a day.
 */
package com.pelreno.lemuroid.app.mobile.feature.saleoff

import androidx.annotation.StringRes
import com.pelreno.lemuroid.R
import java.util.Calendar

enum class HolidayType(@StringRes val title: Int, val from: Int, val to: Int) {
    NONE(R.string.sale_off_title, 0, 0),
    VALENTINE(R.string.sale_off_valentine, 208, 214),
    HALLOWEEN(R.string.sale_off_halloween, 1024, 1031),
    CHRISTMAS(R.string.sale_off_christmas, 1218, 1226),
    NEW_YEAR(R.string.sale_off_new_year, 1227, 103);

    fun isInSaleWindow(monthDay: Int): Boolean =
        if (from <= to) monthDay in from..to else monthDay >= from || monthDay <= to
}

object HolidayUtils {
    fun getUpcomingHoliday(today: Calendar = Calendar.getInstance()): HolidayType {
        val monthDay = (today.get(Calendar.MONTH) + 1) * 100 + today.get(Calendar.DAY_OF_MONTH)
        return HolidayType.entries.firstOrNull { it.isInSaleWindow(monthDay) } ?: HolidayType.NONE
    }
}
