/*
 * Turns ShelfViewModel.closeDatePicker into a no-argument callback the UI can hold.
 */
package com.dratenex.android.ui

internal class CloseDatePicker(private val viewModel: ShelfViewModel) : () -> Unit {
    override fun invoke() = viewModel.closeDatePicker()
}
