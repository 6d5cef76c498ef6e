/*
 * Turns ShelfViewModel.closeEventFilters into a no-argument callback the UI can hold.
 */
package com.dratenex.android.ui

internal class CloseEventFilters(private val viewModel: ShelfViewModel) : () -> Unit {
    override fun invoke() = viewModel.closeEventFilters()
}
