package com.dratenex.android.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.dratenex.android.ui.screens.CatalogScreen

@Composable
internal fun CatalogScreen(
    state: ShelfState,
    viewModel: ShelfViewModel,
    navController: NavHostController,
) {
    // Once a catalog book lands on the shelf, reset the catalog and go back to the shelf tab.
    LaunchedEffect(state.addedToShelf) {
        // Re-reads the state inside the effect so a flag already consumed is not acted on
        // twice.
        if (viewModel.state.value.addedToShelf) {
            // Consumed first so the flag is false and this effect does nothing on the next
            // run.
            viewModel.consumeAddedToShelf()
            viewModel.clearCatalog()
            switchTab(navController, Destination.Shelf)
        }
    }
    CatalogScreen(
        state,
        remember(viewModel, navController) { { viewModel.clearCatalog(); navController.popBackStack(); Unit } },
        viewModel::onCatalogQueryChange,
        viewModel::openAddSheet,
    )
}
