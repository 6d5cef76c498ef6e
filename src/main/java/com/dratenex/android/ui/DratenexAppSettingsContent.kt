package com.dratenex.android.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dratenex.android.ui.screens.SettingsScreen
import kotlin.jvm.functions.Function4

/**
 * Composable body for the settings destination; the screen gets the current settings on each
 * invocation.
 */
internal class DratenexAppSettingsContent(
        private val navController: NavHostController,
        private val viewModel: ShelfViewModel,
        private val stateDelegate: State<ShelfState>
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(
            p1: AnimatedContentScope,
            p2: NavBackStackEntry,
            p3: Composer,
            p4: Int
    ) {
        SettingsScreen(
                settings = stateDelegate.value.settings,
                onBack = { navController.popBackStack() },
                onToggleActivity = viewModel::toggleShowActivity,
                onToggleBooks = viewModel::toggleShowBooks,
                onToggleStatistics = viewModel::toggleShowStatistics,
                onToggleMessages = viewModel::toggleAllowMessages,
                onOpenAccount = {
                    viewModel.openAccountForm()
                    navController.navigate(Destination.Account.route)
                },
                onOpenLiveLibImport = {
                    viewModel.openLiveLibImport()
                    navController.navigate(Destination.LiveLibImport.route)
                },
                onLogout = viewModel::logout
        )
    }

}
