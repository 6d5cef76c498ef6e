/*
 * Connects the shelf list screen to the view model and navigation. Callbacks that only call the
 * view model are function objects held by remember keyed on the view model, so they keep their
 * identity across recompositions until the view model changes.
 */
package com.dratenex.android.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.dratenex.android.ui.screens.ShelfScreen

@Composable
internal fun ShelfScreen(
    viewModel: ShelfViewModel,
    navController: NavHostController,
    state: ShelfState,
) {
    ShelfScreen(
        state = state,
        onQueryChange = remember(viewModel) { QueryChangeFunction(viewModel) },
        onSelectTab = remember(viewModel) { SelectTabFunction(viewModel) },
        onOpenBook = { id -> viewModel.openBook(id); navController.navigate(Destination.Book.route) },
        onOpenSheet = remember(viewModel) { OpenSheetFunction(viewModel) },
        onStartReading = remember(viewModel) { StartReadingFunction(viewModel) },
        onWriteReview = { id -> viewModel.openReviewEditor(id); navController.navigate(Destination.Review.route) },
        onOpenReview = { id -> viewModel.openReviewEditor(id); navController.navigate(Destination.Review.route) },
        onOpenCatalog = { navController.navigate(Destination.Catalog.route) },
    )
}
