/*
 * Composes the catalog book route from state.catalogBook. With no detail it only pops itself;
 * otherwise it shows the detail screen. Callbacks that open reviews, authors or comments first
 * pass the view model what to show, then navigate to that route. Back closes the detail in the
 * view model before popping.
 */
package com.dratenex.android.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavHostController

import com.dratenex.android.model.CatalogBookDetail
import com.dratenex.android.model.CommentTarget
import com.dratenex.android.model.CommentsContext
import com.dratenex.android.ui.screens.CatalogBookScreen

@Composable
internal fun CatalogBookScreen(
    navController: NavHostController,
    viewModel: ShelfViewModel,
    openProfile: (Int, String) -> Unit,
    state: ShelfState,
) {
    val detail = state.catalogBook
    // Keyed on Unit, so the pop runs once while this branch stays composed, and it removes the
    // CatalogBook route inclusive.
    if (detail == null) {
        // Nothing selected to show, so leave the screen.
        LaunchedEffect(Unit, PopBackStackEffect(navController, Destination.CatalogBook))
    } else {
        CatalogBookScreen(
            detail = detail,
            onBack = {
                viewModel.closeCatalogBook()
                navController.popBackStack()
            },
            onAdd = { addSheetFromDetail(viewModel, detail) },
            onOpenReview = { reviewId ->
                viewModel.openReviewDetail(reviewId)
                navController.navigate(Destination.ReviewDetail.route)
            },
            onOpenAllReviews = { navController.navigate(Destination.Reviews.route) },
            onOpenAuthor = { author ->
                viewModel.openAuthor(author.id, author.name)
                navController.navigate(Destination.Author.route)
            },
            onOpenComments = { commentsFromDetail(viewModel, detail, navController) },
            onOpenReader = openProfile
        )
    }
}

/**
 * Reuses the add sheet entry point from the books list, passing the detail's book.
 */
private fun addSheetFromDetail(model: ShelfViewModel, detail: CatalogBookDetail) {
    model.openAddSheetFromBooks(detail.book)
}

/**
 * Builds the comment target from the book id and a Book context from its title, author and cover,
 * then navigates to Comments.
 */
private fun commentsFromDetail(model: ShelfViewModel, detail: CatalogBookDetail, controller: NavHostController) {
    model.openComments(
        target = CommentTarget.book(detail.book.id),
        context = CommentsContext.Book(detail.book.title, detail.book.author, detail.book.coverUrl)
    )
    controller.navigate(Destination.Comments.route)
}
