/*
 * Binds the feedback form held in ShelfState to FeedbackScreen and sends each user action to
 * ShelfViewModel. Alongside the screen, it runs FeedbackPopEffect whenever the sent flag changes.
 */
package com.dratenex.android.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.dratenex.android.ui.screens.FeedbackScreen

/** Feedback route; reacts to the sent state and pops back on request. */
@Composable
internal fun FeedbackScreen(
    state: ShelfState,
    navController: NavHostController,
    viewModel: ShelfViewModel,
) {
    // Keyed on isSent, the effect also starts on first composition and restarts only when that
    // flag flips, so the block that runs was built in the composition where the key last changed.
    LaunchedEffect(
        state.feedback.isSent,
        FeedbackPopEffect(navController, state),
    )
    // Each remember keyed on viewModel keeps one callback object across recompositions, so
    // FeedbackScreen gets new callbacks only when the view model changes.
    FeedbackScreen(
        form = state.feedback,
        onBack = { navController.popBackStack() },
        onToggleTopics = remember(viewModel) { ToggleFeedbackTopicsRef(viewModel) },
        onPickTopic = remember(viewModel) { PickFeedbackTopicRef(viewModel) },
        onMessageChange = remember(viewModel) { FeedbackMessageChangeRef(viewModel) },
        onToggleDevice = remember(viewModel) { ToggleFeedbackDeviceRef(viewModel) },
        onSend = remember(viewModel) { SubmitFeedbackRef(viewModel) },
    )
}
