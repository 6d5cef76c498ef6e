package com.dratenex.android.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.dratenex.android.ui.screens.ChatScreen

@Composable
private fun ChatRouteContent(navController: NavHostController, viewModel: ShelfViewModel, openProfile: (Int, String) -> Unit, stateDelegate: State<ShelfState>) {
    val chat = stateDelegate.value.chat
    // No open chat: leave the chat destination
    if (chat == null) LaunchedEffect(Unit) { navController.popBackStack() }
    else {
        // Keyed on threadId so the effect restarts only when a different thread opens, not on
        // every new message or draft change in the same chat.
        LaunchedEffect(chat.threadId) { viewModel.chatThreadEffect(chat) }
        ChatScreen(chat, {
            viewModel.closeChat()
            // Pops up to and including the chat route, so the chat screen is removed even if other
            // entries sit above it.
            navController.popBackStack(Destination.Chat.route, inclusive = true)
        }, viewModel::loadOlderChatMessages, viewModel::onChatDraftChange, viewModel::sendChatMessage, { openProfile(chat.userId, chat.userName) })
    }
}
