package com.dratenex.android.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dratenex.android.ui.screens.AccountScreen

/**
 * Builds the composable body for the account route. State is read through State.value inside the
 * lambda, so each recomposition sees the current account and settings rather than values captured
 * when the destination was registered.
 */
internal fun AccountDestination(
    navController: NavHostController,
    viewModel: ShelfViewModel,
    state: State<ShelfState>,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    AccountScreen(
        account = state.value.account,
        currentEmail = state.value.settings.email,
        onBack = { navController.popBackStack() },
        onOldPasswordChange = { viewModel.onAccountOldPasswordChange(it) },
        onNewPasswordChange = { viewModel.onAccountNewPasswordChange(it) },
        onEmailChange = { viewModel.onAccountEmailChange(it) },
        onConfirmEmailChange = { viewModel.onAccountConfirmEmailChange(it) },
        onToggleVisibility = { viewModel.toggleAccountPasswords() },
        onSubmitEmail = { viewModel.submitEmailChange() },
        onSubmitPassword = { viewModel.submitPasswordChange() },
    )
}
