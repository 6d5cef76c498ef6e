package com.dratenex.android.ui

import androidx.navigation.NavHostController

internal fun syncPendingVerification(
    current: Destination,
    navController: NavHostController,
    dratenexAppState: ShelfState,
) {
    // Called from an effect keyed on the pending email, so it fires again when it changes.
    // A blank email means no verification is pending; the redirect only leaves Register, never
    // other screens.
    if (dratenexAppState.pendingVerificationEmail.isNotBlank() && current == Destination.Register) {
        navController.navigate(Destination.VerifyEmail.route) {
            // Pops everything above Login (Register included), keeping Login itself.
            popUpTo(Destination.Login.route)
        }
    }
}
