/*
 * Binds the news route to the stateless NewsScreen, calling openNews on entry and routing the
 * screen's callbacks to the view model and the navigator.
 */
package com.dratenex.android.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavHostController
import com.dratenex.android.ui.screens.NewsScreen

@Composable
internal fun NewsScreen(
    viewModel: ShelfViewModel,
    navController: NavHostController,
    state: ShelfState,
) {
    LaunchedEffect(Unit) { viewModel.openNews() }
    // Opening a post hands its id to the view model before navigating to the detail route.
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
