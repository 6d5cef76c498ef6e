package com.dratenex.android.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

import kotlinx.coroutines.delay

class MessagesComposable(
    private val viewModel: com.dratenex.android.ui.ShelfViewModel,
    private val navController: androidx.navigation.NavHostController,
    private val openProfile: (Int, String) -> Unit,
    private val stateDelegate: androidx.compose.runtime.State<com.dratenex.android.ui.ShelfState>,
) {
    @Composable
    @Suppress("UNUSED_PARAMETER")
    operator fun invoke(scope: androidx.compose.animation.AnimatedContentScope, @Suppress("UNUSED_PARAMETER") it: androidx.navigation.NavBackStackEntry) {
        // Keyed on Unit, so the loop runs for as long as this entry stays composed and is
        // cancelled with it.
        LaunchedEffect(Unit) {
            viewModel.openMessages()
            // Polls every ten seconds after the first open; delay comes first, so no poll fires
            // right after openMessages.
            while (true) {
                delay(10_000)
                viewModel.pollThreads()
            }
        }
        // Only messages is handed on, but the whole state is read, so any state change recomposes
        // this screen.
        val messages = stateDelegate.value.messages
        com.dratenex.android.ui.screens.MessagesScreen(
            messages = messages,
            onBack = { navController.popBackStack() },
            onQueryChange = viewModel::onRecipientQueryChange,
            onClearSearch = viewModel::clearRecipientQuery,
            onOpenThread = viewModel::openChat,
            onOpenNewThread = viewModel::openChatWith,
            onOpenProfile = openProfile,
        )
    }
}
