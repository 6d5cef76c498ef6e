package com.dratenex.android.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.dratenex.android.ui.screens.FollowsScreen

/**
 * Follows content; unlike the profile route, back only pops and clears no view-model state.
 */
@Composable
internal fun FollowsScreen(
    navController: NavHostController,
    viewModel: ShelfViewModel,
    openProfile: (Int, String) -> Unit,
    state: ShelfState,
) {
    val onBack: () -> Unit = { navController.popBackStack() }
    val onTabChange = viewModel::selectFollowsTab
    val onQueryChange = viewModel::onFollowsQueryChange
    val onToggleFollow = viewModel::toggleFollowUser
    val onOpenProfile = openProfile
    FollowsScreen(state, onBack, onTabChange, onQueryChange, onToggleFollow, onOpenProfile, viewModel::loadMoreFollows)
}
