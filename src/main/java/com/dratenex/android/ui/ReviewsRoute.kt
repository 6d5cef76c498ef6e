/*
 * Hosts the reviews list: it asks ShelfViewModel to open reviews on first composition, then
 * forwards tab, like and paging events to it and turns review and author taps into navigation.
 */
package com.dratenex.android.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.dratenex.android.ui.screens.ReviewsScreen

@Composable
internal fun ReviewsScreen(
    viewModel: ShelfViewModel,
    navController: NavHostController,
    openProfile: (Int, String) -> Unit,
    state: ShelfState,
) {
    // Keyed on Unit, so the load runs once per entry into composition, not on each state change.
    LaunchedEffect(Unit) { viewModel.openReviews() }
    ReviewsScreen(
        state = state,
        onBack = { navController.popBackStack() },
        onSelectTab = remember(viewModel) { viewModel::selectReviewTab },
        onOpenReview = { id ->
            viewModel.openReviewDetail(id)
            navController.navigate(Destination.ReviewDetail.route)
        },
        onToggleLike = remember(viewModel) { viewModel::toggleReviewLike },
        onOpenAuthor = openProfile,
        onLoadMore = remember(viewModel) { viewModel::loadMoreReviews },
    )
}
