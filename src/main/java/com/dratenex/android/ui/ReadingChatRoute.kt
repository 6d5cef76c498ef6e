/*
 * Shows the reading chat screen while the shelf state holds a chat form, and otherwise leaves the
 * destination, wiring each screen callback to ShelfViewModel.
 */
package com.dratenex.android.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.dratenex.android.ui.screens.ReadingChatScreen

/**
 * Composable route for the reading chat destination; the state comes in with each recomposition,
 * so the screen follows its changes.
 */
@Composable
internal fun ReadingChatScreen(
    navController: NavHostController,
    viewModel: ShelfViewModel,
    state: ShelfState,
) {
    val chat = state.readingChat
    if (chat == null) {
        // Without a form, nothing is drawn and PopReadingChatEffect runs once as a launched
        // effect.
        LaunchedEffect(Unit, remember(navController) { PopReadingChatEffect(navController) })
        return
    }
    ReadingChatScreen(
        form = chat,
        onBack = {
            viewModel.closeReadingChat()
            navController.popBackStack(Destination.ReadingChat.route, inclusive = true)
        },
        onLoadOlder = remember(viewModel) { LoadOlderReadingMessagesCallback(viewModel) },
        onMessageChange = remember(viewModel) { ReadingMessageChangeCallback(viewModel) },
        onSend = remember(viewModel) { SendReadingMessageCallback(viewModel) },
    )
}
