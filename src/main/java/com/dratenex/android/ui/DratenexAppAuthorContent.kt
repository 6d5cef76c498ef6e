package com.dratenex.android.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dratenex.android.ui.screens.AuthorScreen
import kotlin.jvm.functions.Function4

/**
 * Composable body for the author destination; it reads the shelf state each time it is invoked, so
 * it shows whatever author the view model currently holds.
 */
internal class DratenexAppAuthorContent(
        private val stateDelegate: State<ShelfState>,
        private val viewModel: ShelfViewModel,
        private val navController: NavHostController
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(
            p1: AnimatedContentScope,
            p2: NavBackStackEntry,
            p3: Composer,
            p4: Int
    ) {
        val state = stateDelegate.value
        val author = state.author
        // With no author selected, nothing is drawn, so the destination stays blank.
        if (author != null) {
            AuthorScreen(
                    author = author,
                    onBack = {
                        viewModel.closeAuthor()
                        navController.popBackStack()
                    },
                    onAddBook = viewModel::addCountry,
                    onRemoveBook = viewModel::removeBookByReference,
                    onToggleSeries = viewModel::toggleSeriesExpanded,
                    onLoadMore = viewModel::loadMoreAuthorBooks,
                    onAddFromAuthor = viewModel::openAddSheetFromBooks,
                    onOpenCatalogBook = {
                        viewModel.openCatalogBook(it)
                        navController.navigate(Destination.CatalogBook.route)
                    }
            )
        }
    }

}
