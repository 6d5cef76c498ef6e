package com.dratenex.android.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dratenex.android.ui.screens.VerifyEmailScreen

/**
 * Shows the pending verification address with a resend button throttled by a cooldown.
 */
private class VerifyEmailContent(
    private val viewModel: ShelfViewModel,
    private val navController: NavHostController,
    private val state: State<ShelfState>
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Starts the cooldown once when the screen enters composition, not on recomposition.
        LaunchedEffect(Unit) {
            viewModel.startVerificationCooldown()
        }
        val pendingVerificationEmail = state.value.pendingVerificationEmail
        val resendCooldown = state.value.resendCooldown
        val resendingVerification = state.value.isResendingVerification
        VerifyEmailScreen(
            email = pendingVerificationEmail,
            cooldown = resendCooldown,
            isSending = resendingVerification,
            onResend = { viewModel.resendVerification() },
            onLogin = {
                navController.navigate(Destination.Login.route) {
                    // Any existing login entry is removed first, so at most one login screen stays
                    // on the back stack.
                    popUpTo(Destination.Login.route) { inclusive = true }
                }
            }
        )
    }
}
