/*
 * Shows the selected review, or leaves the screen when none is selected, and routes each user
 * action to the shelf view model or the nav controller. Actions that open another screen set the
 * view model's state first (the opened book, or the comments target and context) and then
 * navigate. Opening the author's profile goes to the caller's openProfile callback.
 */
package com.dratenex.android.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.dratenex.android.model.CommentTarget
import com.dratenex.android.model.CommentsContext
import com.dratenex.android.ui.screens.ReviewDetailScreen

@Composable
internal fun ReviewDetailScreen(
    navController: NavHostController,
    viewModel: ShelfViewModel,
    state: ShelfState,
    openProfile: (Int, String) -> Unit,
) {
    val currentReview = state.currentReview
    // No review is selected, so this screen has nothing to show and leaves; popping its own route
    // does nothing once the back arrow has left it.
    if (currentReview == null) {
        // Keyed on Unit, the pop runs once while this branch stays composed, not on every
        // recomposition.
        LaunchedEffect(Unit) {
            navController.popBackStack(Destination.ReviewDetail.route, inclusive = true)
        }
    } else {
        // The lambdas capture currentReview from this composition, and onToggleFollow is
        // remembered per viewModel so recompositions reuse one instance.
        ReviewDetailScreen(
            review = currentReview,
            onBack = {
                viewModel.closeReviewDetail()
                navController.popBackStack()
            },
            onToggleFollow = remember(viewModel) { ToggleReviewAuthorFollow(viewModel) },
            onToggleLike = { viewModel.toggleReviewLike(currentReview.id) },
            onOpenBook = {
                val book = state.books.firstOrNull { item ->
                    item.bookId == currentReview.bookId
                }
                if (book == null) {
                    // Reached when no shelf item's bookId matches the review's; the user stays on
                    // this screen.
                    viewModel.flash("Книги нет на вашей полке")
                } else {
                    // openBook gets the shelf item's own id, not the review's bookId.
                    viewModel.openBook(book.id)
                    navController.navigate(Destination.Book.route)
                }
            },
            onReply = {
                viewModel.openComments(
                    target = CommentTarget.review(currentReview.id),
                    context = CommentsContext.Review(
                        title = currentReview.title,
                        bookLine = "${currentReview.bookTitle} · ${currentReview.bookAuthor}",
                        userName = currentReview.userName,
                        avatarUrl = currentReview.avatarUrl,
                        createdLabel = currentReview.createdLabel,
                        ratingLabel = currentReview.ratingLabel,
                        coverUrl = currentReview.bookCoverUrl
                    )
                )
                navController.navigate(Destination.Comments.route)
            },
            onOpenAuthor = { openProfile(currentReview.userId, currentReview.userName) }
        )
    }
}
