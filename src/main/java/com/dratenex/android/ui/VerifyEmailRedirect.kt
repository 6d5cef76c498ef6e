package com.dratenex.android.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.navigation.NavHostController

@Composable
internal fun verifyEmailRedirect(
    current: Destination,
    navController: NavHostController,
    stateDelegate: State<ShelfState>,
) {
    val dratenexAppState by stateDelegate

    // Keyed on the pending email and destination, so it fires again when either one changes.
    LaunchedEffect(dratenexAppState.pendingVerificationEmail, current) {
        // A blank email means no verification is pending; the redirect only leaves Register, never
        // other screens.
        if (dratenexAppState.pendingVerificationEmail.isNotBlank() && current == Destination.Register) {
            navController.navigate(Destination.VerifyEmail.route) {
                // Pops everything above Login (Register included), keeping Login itself.
                popUpTo(Destination.Login.route)
            }
        }
    }
}
