package com.dratenex.android.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.dratenex.android.ui.screens.ShelfScreen

@Composable
fun ShelfRoute(
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
    viewModel: ShelfViewModel,
    navController: NavHostController,
    stateDelegate: State<ShelfState>,
) {
    // Reading through the delegate inside this function means only this route recomposes when the
    // shelf state changes, not the caller that owns the State.
    val state by stateDelegate
    // Callbacks that open another screen first select the item on the view model, then navigate,
    // so the next route finds its selection already set.
    ShelfScreen(
        state = state,
        onFilterChange = viewModel::setFilter,
        onQueryChange = viewModel::setQuery,
        onOpenBook = { id -> viewModel.openBook(id); navController.navigate(Destination.Book.route) },
        onChangeStatus = viewModel::openSheet,
        onDelete = viewModel::deleteBook,
        onWriteReview = { id -> viewModel.openReviewEditor(id); navController.navigate(Destination.Review.route) },
        onOpenReview = { id -> viewModel.openReviewEditor(id); navController.navigate(Destination.Review.route) },
        onOpenCommunity = { navController.navigate(Destination.Catalog.route) },
    )
}
