/*
 * Connects the book detail screen to the shared shelf state, the view model and navigation. Each
 * callback becomes a view-model call, a navigation step, or both. Where a callback does both, the
 * view-model call runs first.
 */
package com.dratenex.android.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavHostController

import com.dratenex.android.model.CommentTarget
import com.dratenex.android.model.CommentsContext
import com.dratenex.android.model.ShelfStatus
import com.dratenex.android.ui.screens.BookScreen

@Composable
internal fun BookScreen(
    navController: NavHostController,
    viewModel: ShelfViewModel,
    state: ShelfState,
) {
    val book = state.currentBook
    // Keying the effect on Unit means the pop is launched only once while this branch stays
    // composed, and the return keeps the screen from getting a null book.
    if (book == null) {
        // No book selected: leave this screen
        LaunchedEffect(Unit) {
            navController.popBackStack()
        }
        return
    }
    // Edit, sheet, status and rating calls use book.id, while comments target book.bookId.
    BookScreen(
        book = book,
        stats = state.bookStats,
        onBack = { navController.popBackStack() },
        onEdit = { viewModel.openEdit(book.id); navController.navigate(Destination.Edit.route) },
        onOpenSheet = {
            // Finished books go to the review editor, others get the status sheet
            if (book.status == ShelfStatus.Read) {
                viewModel.openReviewEditor(book.id)
                navController.navigate(Destination.Review.route)
            } else {
                // Other statuses stay on this route and make no navigation call.
                viewModel.openSheet(book.id)
            }
        },
        onSetStatus = { status -> viewModel.setStatus(book.id, status) },
        onSetRating = { rating -> viewModel.setRating(book.id, rating) },
        onOpenComments = {
            viewModel.openComments(
                target = CommentTarget.book(book.bookId),
                context = CommentsContext.Book(book.title, book.author, book.coverUrl)
            )
            navController.navigate(Destination.Comments.route)
        }
    )
}
