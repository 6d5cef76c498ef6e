/*
 * Passes the chosen rating to the view model's setReviewRating as it stands.
 */
package com.dratenex.android.ui

internal class ReviewRatingRef(val viewModel: ShelfViewModel) : Function1<Int, Unit> {
    override operator fun invoke(rating: Int) { viewModel.setReviewRating(rating) }
}
