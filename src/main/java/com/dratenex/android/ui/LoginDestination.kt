package com.dratenex.android.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.dratenex.android.ui.screens.LoginScreen

/**
 * Binds the login form to the view model; only the forgot-password and register actions do more
 * than forward input.
 */
@Composable
internal fun LoginScreen(viewModel: ShelfViewModel, navController: NavHostController, state: ShelfState) {
    // A sign-in refused for an unconfirmed e-mail leads to the verification screen, which clears
    // the error on entry, so coming back here does not bounce there again. Keyed on the error too,
    // as the address may already be pending from the registration.
    LaunchedEffect(state.pendingVerificationEmail, state.loginError) {
        if (state.pendingVerificationEmail.isNotBlank() && state.loginError != null) {
            navController.navigate(Destination.VerifyEmail.route)
        }
    }
    // Register resets its form state through openRegister before navigating, so the screen opens
    // with it already prepared.
    LoginScreen(
        state = state,
        onEmailChange = remember(viewModel) { EmailChange(viewModel) },
        onPasswordChange = remember(viewModel) { PasswordChange(viewModel) },
        onTogglePassword = remember(viewModel) { TogglePasswordVisible(viewModel) },
        onToggleRemember = remember(viewModel) { ToggleRemember(viewModel) },
        onSubmit = viewModel::submitLogin,
        onForgotPassword = { viewModel.flash("Восстановление пароля — на reading-club.example") },
        onRegister = { viewModel.openRegister(); navController.navigate(Destination.Register.route) },
    )
}
