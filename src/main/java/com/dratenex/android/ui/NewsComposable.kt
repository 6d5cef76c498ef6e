package com.dratenex.android.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dratenex.android.ui.screens.NewsScreen

internal class NewsComposable(
    private val viewModel: ShelfViewModel,
    private val navController: NavHostController,
    private val stateDelegate: State<ShelfState>
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {

        // Keyed on Unit: openNews runs once per entry into composition, and again only after the
        // destination leaves and re-enters.
        LaunchedEffect(Unit) { viewModel.openNews() }
        val state = stateDelegate.value

        NewsScreen(
            state = state,
            onBack = { navController.popBackStack() },
            onOpenPost = { postId ->
                viewModel.openNewsPost(postId)
                navController.navigate(Destination.NewsDetail.route)
            },
            onLoadMore = viewModel::loadMoreNews,
        )
    }
}
