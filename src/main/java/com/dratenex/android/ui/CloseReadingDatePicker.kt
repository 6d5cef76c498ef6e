/*
 * Turns ShelfViewModel.closeReadingDatePicker into a no-argument callback the UI can hold.
 */
package com.dratenex.android.ui

internal class CloseReadingDatePicker(private val viewModel: ShelfViewModel) : () -> Unit {
    override fun invoke() = viewModel.closeReadingDatePicker()
}
