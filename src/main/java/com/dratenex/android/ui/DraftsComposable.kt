package com.dratenex.android.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

@Composable
internal fun DraftsScreen(
    viewModel: com.dratenex.android.ui.ShelfViewModel,
    navController: androidx.navigation.NavHostController,
    state: com.dratenex.android.ui.ShelfState,
) {
    LaunchedEffect(Unit) { viewModel.openDrafts() }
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
