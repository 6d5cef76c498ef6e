/*
 * Binds the authors list screen to the view model: authors load on entry, and the back, search,
 * clear, letter filter and paging callbacks go to the view model or the nav controller.
 */
package com.dratenex.android.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavHostController
import com.dratenex.android.ui.screens.AuthorsScreen

@Composable
internal fun AuthorsScreen(viewModel: ShelfViewModel, navController: NavHostController, state: ShelfState) {
    // Keyed on Unit, so the load runs once when this route enters composition, not on each state
    // change.
    LaunchedEffect(Unit) { viewModel.openAuthors() }
    AuthorsScreen(state.authors, { navController.popBackStack() }, viewModel::onAuthorQueryChange, viewModel::clearAuthorQuery, viewModel::selectAuthorLetter, viewModel::loadMoreAuthors) { author ->
        viewModel.openAuthor(author)
        navController.navigate(Destination.Author.route)
    }
}
