/*
 * Shows email verification from shelf state, starts the resend cooldown on entry, and routes the
 * resend and login actions.
 */
package com.dratenex.android.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavHostController
import com.dratenex.android.ui.screens.VerifyEmailScreen

@Composable
internal fun VerifyEmailScreen(
    viewModel: ShelfViewModel,
    navController: NavHostController,
    state: ShelfState,
) {
    // Keyed on Unit, so this runs once per entry into composition.
    LaunchedEffect(Unit) {
        viewModel.startVerificationCooldown()
    }
    VerifyEmailScreen(
        email = state.pendingVerificationEmail,
        cooldown = state.resendCooldown,
        sending = state.isResendingVerification,
        onResend = { viewModel.resendVerification() },
        onLogin = {
            navController.navigate(Destination.Login.route) {
                // Pops any Login entry already on the stack, and everything above it, before Login
                // is pushed again.
                popUpTo(Destination.Login.route) { inclusive = true }
            }
        }
    )
}
