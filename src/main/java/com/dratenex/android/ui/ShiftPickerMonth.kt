/*
 * Passes the direction integer unchanged to ShelfViewModel.shiftPickerMonth as a callback.
 */
package com.dratenex.android.ui

internal class ShiftPickerMonth(private val viewModel: ShelfViewModel) : (Int) -> Unit {
    override fun invoke(direction: Int) = viewModel.shiftPickerMonth(direction)
}
