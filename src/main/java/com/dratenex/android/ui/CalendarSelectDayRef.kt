/*
 * Adapts the view model's selectCalendarDay into an (Int) -> Unit callback.
 */
package com.dratenex.android.ui

internal class CalendarSelectDayRef(
    private val receiver: ShelfViewModel
) : (Int) -> Unit {
    override fun invoke(calendarDay: Int) {
        receiver.selectCalendarDay(calendarDay)
    }
}
