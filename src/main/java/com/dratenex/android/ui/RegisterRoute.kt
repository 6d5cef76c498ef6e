/*
 * Connects the register form in ShelfState to RegisterScreen, sending every field edit, the
 * password visibility toggle and submission to ShelfViewModel.
 */
package com.dratenex.android.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.dratenex.android.ui.screens.RegisterScreen

/** Register route and back handling. */
@Composable
internal fun RegisterScreen(
    viewModel: ShelfViewModel,
    navController: NavHostController,
    state: ShelfState,
) {
    // The callbacks here are not wrapped in remember. The login action leaves by popping the back
    // stack instead of navigating to a new destination.
    RegisterScreen(
        form = state.register,
        onUsernameChange = viewModel::onRegisterUsernameChange,
        onEmailChange = viewModel::onRegisterEmailChange,
        onPasswordChange = viewModel::onRegisterPasswordChange,
        onPasswordConfirmChange = viewModel::onRegisterPasswordConfirmChange,
        onTogglePassword = viewModel::toggleRegisterPasswordVisible,
        onSubmit = viewModel::submitRegister,
        onLogin = { navController.popBackStack() },
    )
}
