package com.dratenex.android.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.dratenex.android.ui.screens.FollowsScreen

/**
 * Follows content; unlike the profile route, back only pops and clears no view-model state.
 */
internal fun FollowsDestination(
    navController: NavHostController,
    viewModel: ShelfViewModel,
    openProfile: (Int, String) -> Unit,
    stateDelegate: State<ShelfState>
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    val state = stateDelegate.value
    val onBack: () -> Unit = { navController.popBackStack() }
    val onTabChange = viewModel::selectFollowsTab
    val onQueryChange = viewModel::onFollowsQueryChange
    val onToggleFollow = viewModel::toggleFollowUser
    val onOpenProfile = openProfile
    FollowsScreen(state, onBack, onTabChange, onQueryChange, onToggleFollow, onOpenProfile, viewModel::loadMoreFollows)
}
