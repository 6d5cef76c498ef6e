package com.dratenex.android.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

class DraftsComposable(
    private val viewModel: com.dratenex.android.ui.ShelfViewModel,
    private val navController: androidx.navigation.NavHostController,
    private val stateDelegate: androidx.compose.runtime.State<com.dratenex.android.ui.ShelfState>,
) {
    @Composable
    @Suppress("UNUSED_PARAMETER")
    operator fun invoke(scope: androidx.compose.animation.AnimatedContentScope, @Suppress("UNUSED_PARAMETER") it: androidx.navigation.NavBackStackEntry) {
        // Keyed on Unit, so openDrafts runs once when this entry enters composition, not again on
        // recomposition.
        LaunchedEffect(Unit) { viewModel.openDrafts() }
        val state = stateDelegate.value
        // Reading stateDelegate.value here makes the screen recompose whenever the shelf state
        // changes.
        com.dratenex.android.ui.screens.DraftsScreen(
            state = state,
            onBack = { navController.popBackStack() },
            onOpenDraft = { draft ->
                viewModel.openDraftEditor(draft)
                navController.navigate(com.dratenex.android.ui.Destination.Review.route)
            },
            onLoadMore = viewModel::loadMoreDrafts,
        )
    }
}
