package com.dratenex.android.ui

/** Drops the chat route, inclusive, from the back stack. */
class PopChatEffect(private val navController: androidx.navigation.NavHostController) {
    /**
     * With inclusive true the chat entry itself is removed too, not only the entries above it.
     */
    suspend operator fun invoke() {
        navController.popBackStack(com.dratenex.android.ui.Destination.Chat.route, inclusive = true)
    }
}
