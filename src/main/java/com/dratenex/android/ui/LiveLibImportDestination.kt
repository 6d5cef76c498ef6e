package com.dratenex.android.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dratenex.android.ui.screens.LiveLibImportScreen

/**
 * Builds the composable body for the LiveLib import route. Reading state.value inside the lambda
 * keeps the screen tied to the latest import state on every recomposition.
 */
internal fun LiveLibImportDestination(
    navController: NavHostController,
    viewModel: ShelfViewModel,
    state: State<ShelfState>,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    LiveLibImportScreen(
        state = state.value.livelib,
        onBack = { navController.popBackStack() },
        onUsernameChange = { viewModel.onLiveLibUsernameChange(it) },
        onImport = { viewModel.startLiveLibImport() },
    )
}
