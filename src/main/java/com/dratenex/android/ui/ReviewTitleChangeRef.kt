/*
 * Passes each edited review title to the view model's onReviewTitleChange.
 */
package com.dratenex.android.ui

internal class ReviewTitleChangeRef(val viewModel: ShelfViewModel) : Function1<String, Unit> {
    override operator fun invoke(title: String) { viewModel.onReviewTitleChange(title) }
}
