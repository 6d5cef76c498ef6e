/*
 * Connects the messages screen to the shelf view model, passing the messages form down and routing
 * query edits, thread or recipient picks and profile taps to view model calls or openProfile.
 */
package com.dratenex.android.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavHostController
import kotlinx.coroutines.delay

@Composable
internal fun MessagesScreen(
    viewModel: ShelfViewModel,
    navController: NavHostController,
    openProfile: (Int, String) -> Unit,
    state: ShelfState,
) {
    // Loads the threads on entry, then refreshes them every ten seconds while the list shows.
    LaunchedEffect(Unit) {
        viewModel.openMessages()
        // The loop only stops when the screen leaves composition, which cancels this coroutine at
        // delay.
        while (true) {
            delay(THREADS_POLL_MS)
            viewModel.pollThreads()
        }
    }
    com.dratenex.android.ui.screens.MessagesScreen(
        form = state.messages,
        onBack = { navController.popBackStack() },
        onQueryChange = viewModel::onRecipientQueryChange,
        onClearQuery = viewModel::clearRecipientQuery,
        onOpenThread = viewModel::openChat,
        onOpenRecipient = viewModel::openChatWith,
        onOpenProfile = openProfile,
    )
}
