/*
 * Composes the book list route, wiring the callbacks of the BooksScreen from the screens package
 * to the shelf view model and to navigation.
 */
package com.dratenex.android.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavHostController
import com.dratenex.android.ui.screens.BooksScreen

@Composable
internal fun BooksScreen(
    viewModel: ShelfViewModel,
    navController: NavHostController,
    state: ShelfState,
) {
    // Keyed on Unit, so the returned effect runs once when the route enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) { openBooksEffect(viewModel)() }
    // onOpenBook tells the view model first, because the catalog book route pops itself while
    // state.catalogBook is null.
    BooksScreen(
        state = state,
        onBack = { navController.popBackStack() },
        onQueryChange = booksQueryCallback(viewModel),
        onOpenFilters = openFiltersCallback(viewModel),
        onToggleGenre = toggleGenreCallback(viewModel),
        onClearYears = clearYearsCallback(viewModel),
        onClearFilters = clearFiltersCallback(viewModel),
        onLoadMore = viewModel::loadMoreBooks,
        onAdd = viewModel::openAddSheetFromBooks,
        onOpenBook = { book ->
            viewModel.openCatalogBook(book)
            navController.navigate(Destination.CatalogBook.route)
        }
    )
}
