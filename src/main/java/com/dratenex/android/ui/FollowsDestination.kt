/*
 * Adapts the follows route to FollowsScreen. It passes the shared ShelfState straight through,
 * sends each screen event to a ShelfViewModel method, and handles back by popping the navigation
 * stack.
 */
package com.dratenex.android.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.dratenex.android.ui.screens.FollowsScreen

@Composable
internal fun FollowsScreen(
    navController: NavHostController,
    viewModel: ShelfViewModel,
    openProfile: (Int, String) -> Unit,
    state: ShelfState,
) {
    // This call resolves to the screens-package FollowsScreen, because this wrapper has no onBack
    // parameter.
    FollowsScreen(
        state = state,
        onBack = { navController.popBackStack() },
        onSelectTab = viewModel::selectFollowsTab,
        onQueryChange = viewModel::onFollowsQueryChange,
        onToggleFollow = viewModel::toggleFollowUser,
        onOpenProfile = openProfile,
        onLoadMore = viewModel::loadMoreFollows,
    )
}
