/*
 * Shows the open chat thread, or leaves this route when no chat is in state; per-thread effects
 * run only while a chat exists.
 */
package com.dratenex.android.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavHostController
import com.dratenex.android.ui.screens.ChatScreen

@Composable
internal fun ChatScreen(navController: NavHostController, viewModel: ShelfViewModel, openProfile: (Int, String) -> Unit, state: ShelfState) {
    val chat = state.chat
    // With no chat, a one-shot effect invokes what PopChatEffect(navController) returns, so the
    // route exits instead of rendering an empty screen.
    if (chat == null) LaunchedEffect(Unit) { PopChatEffect(navController)() }
    else {
        // Both effects are keyed on threadId, so switching threads cancels and restarts them,
        // while recompositions for the same thread keep them running.
        LaunchedEffect(chat.threadId) { viewModel.chatThreadEffect(chat) }
        LaunchedEffect(chat.threadId) { PollChatEffect(viewModel, chat)() }
        ChatScreen(chat, {
            viewModel.closeChat()
            // Inclusive pop removes the chat destination itself along with anything above it,
            // after the view model has cleared the chat.
            navController.popBackStack(Destination.Chat.route, inclusive = true)
        }, viewModel::loadOlderChatMessages, viewModel::onChatDraftChange, viewModel::sendChatMessage, { openProfile(chat.userId, chat.userName) })
    }
}
