/*
 * Shows the settings destination, passing the shared state's settings to the screen and sending
 * each toggle, account, import and logout action to the view model.
 */
package com.dratenex.android.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.dratenex.android.ui.screens.SettingsScreen

/**
 * The settings destination; the screen gets the current settings on each recomposition.
 */
@Composable
internal fun SettingsScreen(
        navController: NavHostController,
        viewModel: ShelfViewModel,
        state: ShelfState,
) {
    // This call resolves to the imported screen, since only its parameters match these named
    // arguments; account and import call the view model before navigating, while back and logout
    // do not navigate anywhere else.
    SettingsScreen(
            settings = state.settings,
            onBack = { navController.popBackStack() },
            onToggleActivity = viewModel::toggleShowActivity,
            onToggleBooks = viewModel::toggleShowBooks,
            onToggleStatistics = viewModel::toggleShowStatistics,
            onToggleMessages = viewModel::toggleAllowMessages,
            onOpenAccount = {
                viewModel.openAccountForm()
                navController.navigate(Destination.Account.route)
            },
            onOpenImport = {
                viewModel.openLiveLibImport()
                navController.navigate(Destination.LiveLibImport.route)
            },
            onLogout = viewModel::logout
    )
}
