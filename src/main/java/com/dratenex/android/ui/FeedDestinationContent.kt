/*
 * Shows the feed destination by passing the caller-supplied state to FeedScreen and connecting its
 * callbacks to ShelfViewModel methods. The followers and following handlers set the follows tab on
 * the view model before they navigate to the Follows route, so the tab is chosen first.
 */
package com.dratenex.android.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavHostController
import com.dratenex.android.model.FollowsTab
import com.dratenex.android.ui.screens.FeedScreen

/**
 * Composable navigation destination for the feed ("Лента"); the state comes in with each
 * recomposition, so it always shows the latest value.
 */
@Composable
internal fun EventsScreen(
    viewModel: ShelfViewModel,
    navController: NavHostController,
    openProfile: (Int, String) -> Unit,
    state: ShelfState,
) {
    // Keyed on Unit, so openFeed runs once each time this enters composition, not on every
    // recomposition that brings new state.
    LaunchedEffect(Unit) { viewModel.openFeed() }
    FeedScreen(
        state = state,
        onScopeSelected = viewModel::selectFeedScope,
        onEventFiltersClick = viewModel::openEventFilters,
        onFollowersClick = {
            viewModel.openFollows(FollowsTab.Followers)
            navController.navigate(Destination.Follows.route)
        },
        onFollowingClick = {
            viewModel.openFollows(FollowsTab.Following)
            navController.navigate(Destination.Follows.route)
        },
        onOpenProfile = openProfile,
        onLoadMore = viewModel::loadMoreActivity,
    )
}
