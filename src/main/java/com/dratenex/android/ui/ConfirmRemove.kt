package com.dratenex.android.ui

import androidx.navigation.NavHostController

/**
 * Confirming is forwarded as is; which item gets removed is held by the view model. The book's card
 * has nothing left to show, so the reader goes back to the shelf.
 */
internal class ConfirmRemove(
    private val viewModel: ShelfViewModel,
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        viewModel.confirmRemove()
        switchTab(navController, Destination.Shelf)
    }
}
