package com.dratenex.android.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.navigation.NavHostController

import com.dratenex.android.ui.screens.BooksScreen

@Composable
internal fun BooksRouteContent(
    viewModel: ShelfViewModel,
    navController: NavHostController,
    stateDelegate: State<ShelfState>,
) {
    // The Unit key runs the load once when this route enters composition; recomposition on each
    // state change does not restart it.
    LaunchedEffect(Unit, ShelfLoadEffect(viewModel))
    // Opening a book stores it in the view model before navigating, because the catalog book route
    // reads that stored value.
    BooksScreen(
        state = stateDelegate.value,
        onBack = { navController.popBackStack() },
        onDeleteReview = viewModel::deleteReview,
        onSelectTab = viewModel::selectTab,
        onEditProfile = viewModel::openEditProfile,
        onSearchQueryChange = viewModel::setSearchQuery,
        onCatalogScopeChange = viewModel::setCatalogScope,
        onLoadMore = viewModel::loadMoreBooks,
        onAdd = viewModel::openAddSheetFromBooks,
        onOpenCatalogBook = { book ->
            viewModel.openCatalogBook(book)
            navController.navigate(Destination.CatalogBook.route)
        }
    )
}
