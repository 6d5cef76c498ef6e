/*
 * Callable wrapper that forwards each invocation to the view model's loadMoreProfileReviews.
 */
package com.dratenex.android.ui

internal class ProfileLoadMoreReviews(
    private val viewModel: ShelfViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.loadMoreProfileReviews()
}
