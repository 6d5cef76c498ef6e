package com.dratenex.android.ui

/**
 * Selecting every group is left wholly to the view model.
 */
private class SelectAllEventGroups(private val viewModel: ShelfViewModel) : () -> Unit {
    override fun invoke() = viewModel.selectAllEventGroups()
}
