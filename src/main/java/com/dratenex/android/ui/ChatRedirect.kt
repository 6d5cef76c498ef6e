package com.dratenex.android.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.navigation.NavHostController

@Composable
internal fun chatRedirect(
    current: Destination,
    navController: NavHostController,
    stateDelegate: State<ShelfState>,
) {
    val dratenexAppState by stateDelegate

    // Keyed on the chat and destination, so changing either one reruns the check.
    LaunchedEffect(dratenexAppState.chat, current) {
        // Opens the chat once one exists while on Messages or Profile.
        if (dratenexAppState.chat != null &&
            (current == Destination.Messages || current == Destination.Profile)
        ) {
            // Single top keeps a repeat trigger from stacking a second Chat entry on the back
            // stack.
            navController.navigate(Destination.Chat.route) { launchSingleTop = true }
        }
    }
}
