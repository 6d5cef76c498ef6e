/*
 * Adapts shiftCalendarMonth into an (Int) -> Unit callback that passes the delta unchanged.
 */
package com.dratenex.android.ui

internal class CalendarShiftMonthRef(
    private val receiver: ShelfViewModel
) : (Int) -> Unit {
    override fun invoke(delta: Int) {
        receiver.shiftCalendarMonth(delta)
    }
}
