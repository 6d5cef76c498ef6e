/*
 * Turns ShelfViewModel.cancelRemove into a no-argument callback the UI can hold.
 */
package com.dratenex.android.ui

internal class CancelRemove(private val viewModel: ShelfViewModel) : () -> Unit {
    override fun invoke() = viewModel.cancelRemove()
}
