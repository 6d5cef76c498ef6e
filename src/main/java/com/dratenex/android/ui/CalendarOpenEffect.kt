/*
 * Suspending call that asks the shelf view model to open the calendar.
 */
package com.dratenex.android.ui

internal suspend fun CalendarOpenEffect(viewModel: ShelfViewModel) {
    viewModel.openCalendar()
}
