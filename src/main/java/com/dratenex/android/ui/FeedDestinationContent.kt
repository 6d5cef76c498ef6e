package com.dratenex.android.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.dratenex.android.model.FollowsTab
import com.dratenex.android.ui.screens.FeedScreen

/**
 * Composable navigation destination for the feed; reads ShelfState through the passed State so
 * each recomposition sees the latest value.
 */
internal class FeedDestinationContent(
    private val viewModel: ShelfViewModel,
    private val navController: NavHostController,
    private val openProfile: (Int, String) -> Unit,
    private val stateDelegate: State<ShelfState>,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Keyed on Unit, so openFeed runs once per entry into composition, not on every
        // recomposition caused by state changes.
        LaunchedEffect(Unit) { viewModel.openFeed() }
        // Follower and following clicks set the follows tab before navigating, so the Follows
        // destination opens on the chosen tab.
        FeedScreen(
            state = stateDelegate.value,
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
}
