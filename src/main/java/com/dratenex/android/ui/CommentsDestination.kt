package com.dratenex.android.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.dratenex.android.ui.screens.CommentsScreen

@Composable
internal fun CommentsScreen(
    navController: NavHostController,
    viewModel: ShelfViewModel,
    openProfile: (Int, String) -> Unit,
    state: ShelfState,
) {
    val comments = state.comments
    if (comments == null) {
        // Nothing to show: leave the screen
        LaunchedEffect(Unit) {
            // Popping inside an effect keyed on Unit runs once per entry into this branch, not on
            // every recomposition; popping this route itself does nothing once back has left it.
            navController.popBackStack(Destination.Comments.route, inclusive = true)
        }
    } else {
        CommentsScreen(
            form = comments,
            onBack = {
                viewModel.closeComments()
                navController.popBackStack()
            },
            onLoadMore = remember(viewModel) { LoadMoreCommentsRef(viewModel) },
            onReply = remember(viewModel) { ReplyToCommentRef(viewModel) },
            onExpandThread = viewModel::expandCommentThread,
            onCancelReply = viewModel::cancelCommentReply,
            onDraftChange = viewModel::onCommentDraftChange,
            onSend = viewModel::submitComment,
            onOpenTarget = {
                viewModel.closeComments()
                navController.popBackStack()
            },
            onOpenAuthor = openProfile,
        )
    }
}
