package com.dratenex.android.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.dratenex.android.model.ReadingForm
import com.dratenex.android.ui.components.ReadingReviewSheet
import com.dratenex.android.ui.screens.ReadingScreen

/**
 * Returns the body of the reading destination; it reads state on each recomposition, so a reading
 * that closes while shown sends the user back.
 */
@Composable
internal fun readingRouteContent(
    navController: NavHostController,
    viewModel: ShelfViewModel,
    state: State<ShelfState>,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
    {
        val reading = state.value.reading
        if (reading == null) {
            // No open reading: leave the screen right away.
            LaunchedEffect(Unit) { navController.popBackStack() }
        } else {
            ReadingScreen(
                reading = reading,
                onBack = {
                    viewModel.closeReading()
                    navController.popBackStack()
                },
                onJoinReading = viewModel::joinReading,
                onLeaveReading = viewModel::leaveReading,
                onBookSheetClick = { viewModel.onBookSheetClick(state, reading) },
                onExchangeClick = { viewModel.onReadingChatClick(navController, reading) },
                onBookClick = { viewModel.onBookClick(navController, state, reading) },
                onWriteReviewClick = {
                    viewModel.openReadingReviewEditor(reading)
                    navController.navigate(Destination.Review.route)
                },
                onParticipantClick = viewModel::openReadingReview,
                onStartReadingNow = viewModel::startReadingNow,
                onFinishReadingNow = viewModel::finishReadingNow,
                onCancelReading = viewModel::cancelReading,
            )
            // The review sheet is drawn after the screen so it sits on top of it; its content
            // comes from readingReview, not from the open reading.
            if (state.value.isReadingReviewOpen) {
                ReadingReviewSheet(
                    reading = state.value.readingReview,
                    onBack = viewModel::closeReadingReview,
                )
            }
        }
    }

/**
 * The sheet opens with the shelf entry's own id, not the card's book id, which serves only to find
 * that entry.
 */
private fun ShelfViewModel.onBookSheetClick(state: State<ShelfState>, reading: ReadingForm) {
    // The reading's book counts only if it is on the user's shelf.
    val book = state.value.books.firstOrNull { it.bookId == reading.card.book.id }
    if (book == null) {
        // With no matching shelf entry the user only sees a message and nothing opens.
        flash("Книги нет на вашей полке")
    } else {
        openSheet(book.id)
    }
}

private fun ShelfViewModel.onReadingChatClick(navController: NavHostController, reading: ReadingForm) {
    // The chat is opened on the view model before navigating so the chat destination finds it
    // already set.
    openReadingChat(reading.card)
    navController.navigate(Destination.ReadingChat.route)
}

private fun ShelfViewModel.onBookClick(
    navController: NavHostController,
    state: State<ShelfState>,
    reading: ReadingForm,
) {
    // Same shelf lookup as the book sheet: a book missing from the shelf shows a message and does
    // not navigate.
    val book = state.value.books.firstOrNull { it.bookId == reading.card.book.id }
    if (book == null) {
        flash("Книги нет на вашей полке")
    } else {
        // The book is opened before navigating so the book destination has it on first
        // composition.
        openBook(book.id)
        navController.navigate(Destination.Book.route)
    }
}
