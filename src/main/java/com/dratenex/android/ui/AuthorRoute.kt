/*
 * Shows the author page for the author held in the shared state and wires each of its actions to a
 * view-model call, and for back and book taps also to navigation.
 */
package com.dratenex.android.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.dratenex.android.ui.screens.AuthorScreen

@Composable
internal fun AuthorScreen(
    state: ShelfState,
    viewModel: ShelfViewModel,
    navController: NavHostController,
) {
    val author = state.author
    // When state.author is null this route draws nothing, so an empty screen shows until the view
    // model holds an author.
    if (author != null) {
        // Back calls closeAuthor before popping the stack, and a book tap calls openCatalogBook
        // before navigating to the catalog book route.
        AuthorScreen(
            form = author,
            onBack = {
                viewModel.closeAuthor()
                navController.popBackStack()
            },
            onSelectTab = viewModel::selectAuthorTab,
            onToggleDescription = viewModel::toggleAuthorDescription,
            onToggleSeries = viewModel::toggleSeriesExpanded,
            onLoadMore = viewModel::loadMoreAuthorBooks,
            onAdd = viewModel::openAddSheetFromBooks,
            onOpenBook = {
                viewModel.openCatalogBook(it)
                navController.navigate(Destination.CatalogBook.route)
            }
        )
    }
}
