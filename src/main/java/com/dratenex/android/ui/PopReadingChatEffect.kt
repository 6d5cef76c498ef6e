package com.dratenex.android.ui

import androidx.navigation.NavHostController
import kotlinx.coroutines.CoroutineScope

// Removes the chat destination and everything above it from the back stack.
internal class PopReadingChatEffect(private val navController: NavHostController) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Inclusive is true, so the chat route itself is popped; saveState is false, so its state
        // is dropped.
        navController.popBackStack(Destination.ReadingChat.route, true, false)
    }
}
