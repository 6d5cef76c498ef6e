package com.dratenex.android.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.dratenex.android.ui.screens.ReviewsScreen

/**
 * Composable route for the reviews list; profile opening is delegated to the caller with an id and
 * a name.
 */
private class ReviewsRoute(
    private val viewModel: ShelfViewModel,
    private val navController: NavHostController,
    private val openProfile: (Int, String) -> Unit,
    private val stateDelegate: State<ShelfState>,
) {
    @Composable
    operator fun invoke(
            animatedContentScope: AnimatedContentScope,
            entry: NavBackStackEntry,
    ) {
        // Keyed on Unit, so reviews are opened once per entry into composition, not on every
        // recomposition.
        LaunchedEffect(Unit) { viewModel.openReviews() }
        val state = stateDelegate.value
        ReviewsScreen(
            state = state,
            onBack = { navController.popBackStack() },
            onSelectTab = remember(viewModel) { viewModel::selectReviewTab },
            onReviewClick = { id ->
                viewModel.openReviewDetail(id)
                navController.navigate(Destination.ReviewDetail.route)
            },
            onToggleLike = remember(viewModel) { viewModel::toggleReviewLike },
            onUserClick = openProfile,
            onLoadMore = remember(viewModel) { viewModel::loadMoreReviews },
        )
    }
}
