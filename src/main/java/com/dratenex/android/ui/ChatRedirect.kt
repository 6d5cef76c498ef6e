package com.dratenex.android.ui

import androidx.navigation.NavHostController

internal fun syncChatThread(
    current: Destination,
    navController: NavHostController,
    dratenexAppState: ShelfState,
) {
    // Opens the chat once one exists while on Messages or Profile.
    if (dratenexAppState.chat != null &&
        (current == Destination.Messages || current == Destination.Profile)
    ) {
        // Single top keeps a repeat trigger from stacking a second Chat entry on the back
        // stack.
        navController.navigate(Destination.Chat.route) { launchSingleTop = true }
    }
}
