package com.dratenex.android.ui

/**
 * Calls the view model's calendar opener from a suspend context.
 */
private suspend fun CalendarOpenEffect(viewModel: ShelfViewModel) {
    viewModel.openCalendar()
}
