/*
 * Draws the reading destination from the current ShelfState. When no reading is open, it pops the
 * route. Otherwise it shows ReadingScreen with each callback wired to ShelfViewModel and
 * NavHostController, and adds the review sheet while its flag is set. The private helpers look up
 * the reading's book among the user's shelf books before opening a sheet or the book screen. Where
 * a callback also navigates, the view model is updated before navigate is called.
 */
package com.dratenex.android.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavHostController

import com.dratenex.android.model.ReadingForm
import com.dratenex.android.ui.components.ReadingReviewSheet
import com.dratenex.android.ui.screens.ReadingScreen

/**
 * The reading destination; it reads state on each recomposition, so a reading that closes while
 * shown sends the user back.
 */
@Composable
internal fun ReadingScreen(
    navController: NavHostController,
    viewModel: ShelfViewModel,
    state: ShelfState,
) {
    // Copied into a local so the callbacks below capture a non-null reading for this composition.
    val reading = state.reading
    if (reading == null) {
        // No open reading: leave the screen right away, unless «Назад» already left it.
        LaunchedEffect(Unit) { navController.popBackStack(Destination.Reading.route, inclusive = true) }
    } else {
        // This calls the ReadingScreen from the screens package, which takes a form; the
        // composable here shares its name but has different parameters.
        ReadingScreen(
            form = reading,
            onBack = {
                viewModel.closeReading()
                navController.popBackStack()
            },
            onJoin = viewModel::joinReading,
            onLeave = viewModel::leaveReading,
            onUpdateProgress = { viewModel.onBookSheetClick(state, reading) },
            onOpenChat = { viewModel.onReadingChatClick(navController, reading) },
            onOpenBook = { viewModel.onBookClick(navController, state, reading) },
            onWriteReview = {
                viewModel.openReadingReviewEditor(reading)
                navController.navigate(Destination.Review.route)
            },
            onOpenParticipantReview = viewModel::openReadingReview,
            onStartNow = viewModel::startReadingNow,
            onFinish = viewModel::finishReadingNow,
            onCancel = viewModel::cancelReading,
        )
        // The sheet is drawn over the reading screen and closes through closeReadingReview.
        if (state.isReadingReviewOpen) {
            ReadingReviewSheet(
                reading = state.readingReview,
                onBack = viewModel::closeReadingReview,
            )
        }
    }
}

/**
 * Matches shelf entries by bookId against the card's book id, then opens the sheet by the entry's
 * own id.
 */
private fun ShelfViewModel.onBookSheetClick(state: ShelfState, reading: ReadingForm) {
    // The reading's book counts only if it is on the user's shelf.
    val book = state.books.firstOrNull { it.bookId == reading.card.book.id }
    if (book == null) {
        flash("Книги нет на вашей полке")
    } else {
        openSheet(book.id)
    }
}

private fun ShelfViewModel.onReadingChatClick(navController: NavHostController, reading: ReadingForm) {
    openReadingChat(reading.card)
    navController.navigate(Destination.ReadingChat.route)
}

private fun ShelfViewModel.onBookClick(
    navController: NavHostController,
    state: ShelfState,
    reading: ReadingForm,
) {
    // This is the same shelf lookup as onBookSheetClick; with no match, nothing navigates and only
    // a message flashes.
    val book = state.books.firstOrNull { it.bookId == reading.card.book.id }
    if (book == null) {
        flash("Книги нет на вашей полке")
    } else {
        openBook(book.id)
        navController.navigate(Destination.Book.route)
    }
}
