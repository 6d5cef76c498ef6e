package com.dratenex.android.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.navigation.NavHostController

@Composable
internal fun authRedirect(
    current: Destination,
    navController: NavHostController,
    stateDelegate: State<ShelfState>,
) {
    val dratenexAppState by stateDelegate

    // Reruns only when sign-in state or the current destination changes, so recomposition alone
    // never navigates twice.
    LaunchedEffect(dratenexAppState.isSignedIn, current) {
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
}
