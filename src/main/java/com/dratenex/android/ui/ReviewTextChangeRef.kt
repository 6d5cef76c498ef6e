/*
 * Passes each edited review text to the view model's onReviewTextChange.
 */
package com.dratenex.android.ui

internal class ReviewTextChangeRef(val viewModel: ShelfViewModel) : Function1<String, Unit> {
    override operator fun invoke(text: String) { viewModel.onReviewTextChange(text) }
}
