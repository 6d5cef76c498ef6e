package com.dratenex.android.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.dratenex.android.ui.screens.CommentsScreen

@Composable
internal fun AnimatedContentScope.CommentsDestination(
    navController: NavHostController,
    viewModel: ShelfViewModel,
    openProfile: (Int, String) -> Unit,
    stateDelegate: State<ShelfState>,
    backStackEntry: NavBackStackEntry,
) {
    // Read through the State so the destination recomposes when comments appear or are cleared.
    val comments = stateDelegate.value.comments
    if (comments == null) {
        // Nothing to show: leave the screen
        LaunchedEffect(Unit) {
            // Popping inside an effect keyed on Unit runs once per entry into this branch, not on
            // every recomposition, so the back stack is not popped repeatedly while comments stay
            // null.
            navController.popBackStack()
        }
    } else {
        CommentsScreen(
            state = comments,
            onBack = {
                viewModel.closeComments()
                navController.popBackStack()
            },
            onDismiss = viewModel::dismissComments,
            onReactionChange = viewModel::reactToComment,
            onToggleThreadReplies = viewModel::expandCommentThread,
            onCancelReply = viewModel::cancelCommentReply,
            onCommentsDraftChange = viewModel::onCommentDraftChange,
            onSubmitComment = viewModel::submitComment,
            onOpenCard = {
                viewModel.closeComments()
                navController.popBackStack()
            },
            onOpenProfile = openProfile,
        )
    }
}
