/*
 * Shows the review form while the shelf state holds one, and pops the review destination once it
 * holds none. The field-change and formatting callbacks are built inside remember(viewModel), so
 * the same objects are reused across recompositions until the view model instance changes.
 */
package com.dratenex.android.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.dratenex.android.ui.screens.ReviewScreen

@Composable
internal fun ReviewScreen(
    navController: NavHostController,
    viewModel: ShelfViewModel,
    state: ShelfState,
) {
    val review = state.review
    if (review == null) {
        // No open review: leave this screen, unless ✕ already left it.
        LaunchedEffect(Unit) { navController.popBackStack(Destination.Review.route, inclusive = true) }
    } else {
        // Publish and Save draft both call saveReview and differ only in the flag, false for
        // publish and true for draft.
        ReviewScreen(
            form = review,
            isSaving = state.isSavingReview,
            onClose = {
                viewModel.closeReview()
                navController.popBackStack()
            },
            onTitleChange = remember(viewModel) { ReviewTitleChangeRef(viewModel) },
            onTextChange = remember(viewModel) { ReviewTextChangeRef(viewModel) },
            onRatingChange = remember(viewModel) { ReviewRatingRef(viewModel) },
            onPublish = { viewModel.saveReview(false) },
            onSaveDraft = { viewModel.saveReview(true) },
            onFormattingStub = remember(viewModel) { ComingSoonRef(viewModel) },
        )
    }
}
