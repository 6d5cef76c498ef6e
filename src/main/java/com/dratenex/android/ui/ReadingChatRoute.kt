package com.dratenex.android.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.dratenex.android.ui.screens.ReadingChatScreen

/**
 * Composable route for the reading chat destination, reading shelf state through the passed State
 * so recomposition follows its changes.
 */
private class ReadingChatRoute(
    private val navController: NavHostController,
    private val viewModel: ShelfViewModel,
    private val stateDelegate: State<ShelfState>,
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        val state = stateDelegate.value
        val chat = state.readingChat
        if (chat == null) {
            // With no chat in state there is nothing to show, so the entry leaves the back stack;
            // the pop runs in an effect because navigating during composition is not allowed.
            LaunchedEffect(Unit) { navController.popBackStack() }
            return
        }
        ReadingChatScreen(
            state = chat,
            onBack = {
                viewModel.closeReadingChat()
                navController.popBackStack(Destination.ReadingChat.route, inclusive = true)
            },
            onRetry = remember(viewModel) { viewModel::retryReadingChat },
            onSend = remember(viewModel) { viewModel::sendReadingChat },
            onCancelTurn = remember(viewModel) { viewModel::cancelReadingChatTurn },
        )
    }
}
