package com.dratenex.android.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.dratenex.android.ui.screens.FeedbackScreen

/** Feedback route; reacts to the sent state and pops back on request. */
@Composable
internal fun AnimatedContentScope.FeedbackRoute(
    state: State<ShelfState>,
    viewModel: ShelfViewModel,
    navController: NavHostController,
) {
    // The effect restarts whenever the sent flag or the handler changes, so a new send result
    // reruns the handler; a handler rebuilt on each recomposition may also restart it.
    LaunchedEffect(
        dratenexAppState(state).feedback.isSent,
        feedbackSentHandler(navController, state),
    )
    // Every callback is bound straight to the view model, so the screen holds no feedback state of
    // its own and reads it fresh on each recomposition.
    FeedbackScreen(
        feedback = dratenexAppState(state).feedback,
        onBack = { navController.popBackStack() },
        onToggleType = viewModel::toggleFeedbackType,
        onQueryChange = viewModel::onFeedbackQueryChange,
        onEmailChange = viewModel::onFeedbackEmailChange,
        onClearError = viewModel::clearFeedbackState,
        onSend = viewModel::sendFeedback,
    )
}
