/*
 * Turns ShelfViewModel.selectAllEventGroups into a no-argument callback the UI can hold.
 */
package com.dratenex.android.ui

internal class SelectAllEventGroups(private val viewModel: ShelfViewModel) : () -> Unit {
    override fun invoke() = viewModel.selectAllEventGroups()
}
