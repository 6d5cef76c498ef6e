package com.dratenex.android.ui

import androidx.navigation.NavHostController
import kotlinx.coroutines.CoroutineScope

// Leaves the feedback screen once the feedback has been sent.
internal fun FeedbackPopEffect(
    navController: NavHostController,
    state: ShelfState,
): suspend CoroutineScope.() -> Unit = {
    if (state.feedback.isSent) {
        // Pops only when isSent is true, so the effect can rerun safely without leaving early.
        navController.popBackStack()
    }
}
