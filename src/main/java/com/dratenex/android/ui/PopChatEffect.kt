package com.dratenex.android.ui

import androidx.navigation.NavHostController

/** Drops the chat route, inclusive, from the back stack. */
class PopChatEffect(private val navController: NavHostController) {
    /**
     * With inclusive true the chat entry itself is removed too, not only the entries above it.
     */
    suspend operator fun invoke() {
        navController.popBackStack(Destination.Chat.route, inclusive = true)
    }
}
