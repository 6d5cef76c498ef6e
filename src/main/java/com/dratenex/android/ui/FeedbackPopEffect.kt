package com.dratenex.android.ui

import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import kotlinx.coroutines.CoroutineScope

// Leaves the feedback screen once the feedback has been sent.
internal fun FeedbackPopEffect(
    navController: NavHostController,
    state: State<ShelfState>,
): suspend CoroutineScope.() -> Unit = {
    if (state.value.feedback.isSent) {
        // Pops only when isSent is true, so the effect can rerun safely without leaving early.
        navController.popBackStack()
    }
}
