package com.dratenex.android.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dratenex.android.ui.screens.GenresScreen

/**
 * Holds the navigation controller, view model and shelf state so the genres destination can be
 * rendered as a callable object.
 */
private class GenresScreenLambda(
    val navController: NavHostController,
    val viewModel: ShelfViewModel,
    val stateDelegate: State<ShelfState>,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        val state = stateDelegate.value
        GenresScreen(
            state,
            remember(navController) { { navController.popBackStack(); Unit } },
            remember(viewModel) { GenresScreenRef2(viewModel) },
            remember(viewModel) { GenresScreenRef3(viewModel) },
            remember(viewModel) { GenresScreenRef4(viewModel) },
        )
    }
}
