package com.dratenex.android.ui

import androidx.navigation.NavHostController

internal fun syncSignedIn(
    current: Destination,
    navController: NavHostController,
    dratenexAppState: ShelfState,
) {
    // Called from an effect keyed on the sign-in state, so recomposition alone never navigates
    // twice.
    if (dratenexAppState.isSignedIn && AuthDestinations.contains(current)) {
        navController.navigate(Destination.Shelf.route) {
            // Drops Login from the back stack so Back from Shelf cannot return to the sign-in
            // screen.
            popUpTo(Destination.Login.route) { inclusive = true }
        }
    } else if (!dratenexAppState.isSignedIn && !AuthDestinations.contains(current)) {
        navController.navigate(Destination.Login.route) {
            // Clears the whole back stack, so Back from Login cannot reach screens that need a
            // signed-in user.
            popUpTo(0) { inclusive = true }
        }
    }
}
