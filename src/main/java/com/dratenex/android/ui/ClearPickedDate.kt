/*
 * Turns ShelfViewModel.clearPickedDate into a no-argument callback the UI can hold.
 */
package com.dratenex.android.ui

internal class ClearPickedDate(private val viewModel: ShelfViewModel) : () -> Unit {
    override fun invoke() = viewModel.clearPickedDate()
}
