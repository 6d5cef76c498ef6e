package com.dratenex.android.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dratenex.android.ui.screens.CatalogScreen

private class CatalogScreenLambda(
    val stateDelegate: State<ShelfState>,
    val viewModel: ShelfViewModel,
    val navController: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        val addedToShelf = stateDelegate.value.addedToShelf
        // Once a catalog book lands on the shelf, reset the catalog and go back to the shelf tab.
        LaunchedEffect(addedToShelf) {
            // Re-reads the state inside the effect so a flag already consumed is not acted on
            // twice.
            if (stateDelegate.value.addedToShelf) {
                // Consumed first so the flag is false and this effect does nothing on the next
                // run.
                viewModel.consumeAddedToShelf()
                viewModel.clearCatalog()
                switchTab(navController, Destination.Shelf)
            }
        }
        val state = stateDelegate.value
        CatalogScreen(
            state,
            remember(viewModel, navController) { { viewModel.clearCatalog(); navController.popBackStack() } },
            viewModel::onCatalogQueryChange,
            viewModel::openAddSheet,
        )
    }
}
