/*
 * Connects the drafts screen to the shelf view model, passing state down and routing back,
 * open-draft and load-more events to view model calls or navigation.
 */
package com.dratenex.android.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavHostController

@Composable
internal fun DraftsScreen(
    viewModel: ShelfViewModel,
    navController: NavHostController,
    state: ShelfState,
) {
    // Keyed on Unit, so openDrafts runs once per entry into composition, not on each
    // recomposition.
    LaunchedEffect(Unit) { viewModel.openDrafts() }
    com.dratenex.android.ui.screens.DraftsScreen(
        state = state,
        onBack = { navController.popBackStack() },
        onOpenDraft = { draft ->
            viewModel.openDraftEditor(draft)
            navController.navigate(Destination.Review.route)
        },
        onLoadMore = viewModel::loadMoreDrafts,
    )
}
