package com.dratenex.android.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dratenex.android.ui.screens.LoginScreen

/**
 * Binds the login form to the view model; only the forgot-password and register actions do more
 * than forward input.
 */
@Composable
private fun AnimatedContentScope.LoginDestination(viewModel: ShelfViewModel, navController: NavHostController, stateDelegate: State<ShelfState>, it: NavBackStackEntry) {
    // Reading through the delegate recomposes this destination on every ShelfState change.
    val state by stateDelegate
    // Register resets its form state through openRegister before navigating, so the screen opens
    // with it already prepared.
    LoginScreen(
        state = state,
        onEmail = viewModel::updateLoginEmail,
        onPassword = viewModel::updateLoginPassword,
        onName = viewModel::updateLoginName,
        onRole = viewModel::updateLoginRole,
        onSubmit = viewModel::submitLogin,
        onForgotPassword = { viewModel.flash("Восстановление пароля — на reading-club.example") },
        onRegister = { viewModel.openRegister(); navController.navigate(Destination.Register.route) },
    )
}
