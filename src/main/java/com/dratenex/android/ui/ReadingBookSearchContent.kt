/*
 * Connects the shelf state and view model to the book search screen for back navigation, query
 * changes and book selection.
 */
package com.dratenex.android.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.dratenex.android.model.CatalogBook
import com.dratenex.android.ui.screens.ReadingBookSearchScreen

@Composable
internal fun ReadingBookSearchScreen(
    navController: NavHostController,
    viewModel: ShelfViewModel,
    state: ShelfState,
) {
    ReadingBookSearchScreen(
        state,
        { navController.popBackStack() },
        viewModel::onCatalogQueryChange,
        { book: CatalogBook ->
            viewModel.pickNewReadingBook(book)
            // A picked book goes to the view model first, and only then does the screen pop back.
            navController.popBackStack()
        },
    )
}
