package com.dratenex.android.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.dratenex.android.ui.screens.RegisterScreen

/** Register route and back handling. */
@Composable
internal fun AnimatedContentScope.RegisterRoute(
    state: State<ShelfState>,
    viewModel: ShelfViewModel,
    navController: NavHostController,
) {
    // Field edits, password visibility and submit all go to the view model, while back only pops
    // this route; popping does not clear the register state held in the view model.
    RegisterScreen(
        register = dratenexAppState(state).register,
        onUsernameChange = viewModel::onRegisterUsernameChange,
        onEmailChange = viewModel::onRegisterEmailChange,
        onPasswordChange = viewModel::onRegisterPasswordChange,
        onPasswordConfirmChange = viewModel::onRegisterPasswordConfirmChange,
        onTogglePasswordVisible = viewModel::toggleRegisterPasswordVisible,
        onSubmit = viewModel::submitRegister,
        onBack = { navController.popBackStack() },
    )
}
