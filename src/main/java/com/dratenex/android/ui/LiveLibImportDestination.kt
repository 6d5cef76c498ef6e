package com.dratenex.android.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.dratenex.android.ui.screens.LiveLibImportScreen

/**
 * The LiveLib import route; the state comes in with each recomposition, so the screen follows the
 * import as it runs.
 */
@Composable
internal fun LiveLibImportScreen(
    navController: NavHostController,
    viewModel: ShelfViewModel,
    state: ShelfState,
) {
    LiveLibImportScreen(
        form = state.livelib,
        onBack = { navController.popBackStack() },
        onUsernameChange = { viewModel.onLiveLibUsernameChange(it) },
        onStart = { viewModel.startLiveLibImport() },
    )
}
