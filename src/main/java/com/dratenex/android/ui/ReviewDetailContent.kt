package com.dratenex.android.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dratenex.android.model.CommentTarget
import com.dratenex.android.model.CommentsContext
import com.dratenex.android.ui.screens.ReviewDetailScreen

/**
 * Draws the review detail destination from the shared shelf state; every callback reads the review
 * captured for this composition.
 */
private class ReviewDetailContent(
    private val navController: NavHostController,
    private val viewModel: ShelfViewModel,
    private val state: State<ShelfState>,
    private val openProfile: (Int, String) -> Unit
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val currentReview = state.value.currentReview
        // No review is selected, so this screen has nothing to show and falls back to the shelf,
        // leaving the shelf entry on the stack.
        if (currentReview == null) {
            // Keyed on Unit so the pop is issued once per entry into this branch, not on every
            // recomposition.
            LaunchedEffect(Unit) {
                navController.popBackStack(Destination.Shelf.route, false)
            }
        } else {
            ReviewDetailScreen(
                review = currentReview,
                onBack = {
                    viewModel.closeReviewDetail()
                    navController.popBackStack()
                },
                onClose = { viewModel.closeReviewDetail() },
                onLike = { viewModel.toggleReviewLike(currentReview.id) },
                onOpenBook = {
                    val book = state.value.books.firstOrNull { item ->
                        item.bookId == currentReview.bookId
                    }
                    if (book == null) {
                        viewModel.flash("Книги нет на вашей полке")
                    } else {
                        // Select the book before navigating so the book screen finds it in state
                        // on first draw.
                        viewModel.openBook(book.id)
                        navController.navigate(Destination.Book.route)
                    }
                },
                onOpenComments = {
                    viewModel.openComments(
                        target = CommentTarget.review(currentReview.id),
                        context = CommentsContext.Review(
                            reviewTitle = currentReview.title,
                            bookLabel = "${currentReview.bookTitle} · ${currentReview.bookAuthor}",
                            authorName = currentReview.userName,
                            avatarUrl = currentReview.avatarUrl,
                            reviewDate = currentReview.createdLabel,
                            rating = currentReview.ratingLabel,
                            bookCoverUrl = currentReview.bookCoverUrl
                        )
                    )
                    navController.navigate(Destination.Comments.route)
                },
                onOpenProfile = { openProfile(currentReview.userId, currentReview.userName) }
            )
        }
    }
}
