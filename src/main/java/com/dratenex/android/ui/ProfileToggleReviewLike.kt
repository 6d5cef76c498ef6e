/*
 * Callable that passes each log id to the view model's toggleReviewLike.
 */
package com.dratenex.android.ui

internal class ProfileToggleReviewLike(
    private val viewModel: ShelfViewModel,
) : (Int) -> Unit {
    override fun invoke(logId: Int) = viewModel.toggleReviewLike(logId)
}
