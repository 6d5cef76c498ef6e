package com.dratenex.android.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dratenex.android.ui.screens.ReviewScreen

/**
 * Screen for the open review; shows only while the shelf state holds one, else pops itself off the
 * back stack.
 */
private class ReviewRoute(
    private val navController: NavHostController,
    private val viewModel: ShelfViewModel,
    private val stateDelegate: State<ShelfState>,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val review = stateDelegate.value.review
        // LaunchedEffect keyed on Unit pops once per entry into this branch, not on every
        // recomposition.
        if (review == null) {
            // No open review: leave this screen.
            LaunchedEffect(Unit) { navController.popBackStack() }
        } else {
            ReviewScreen(
                state = review,
                saving = stateDelegate.value.isSavingReview,
                onBack = {
                    viewModel.closeReview()
                    navController.popBackStack()
                },
                onUpdateRating = viewModel::updateRating,
                onUpdateReactions = viewModel::updateReactions,
                onUpdateNote = viewModel::updateNote,
                onSave = { viewModel.saveReview(false) },
                onSaveAndReveal = { viewModel.saveReview(true) },
                onToast = viewModel::showToast,
            )
        }
    }
}
