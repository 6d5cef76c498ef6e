/*
 * Wraps ShelfViewModel.toggleReviewAuthorFollow as a plain no-argument callback object.
 */
package com.dratenex.android.ui

internal class ToggleReviewAuthorFollow(
    private val viewModel: ShelfViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.toggleReviewAuthorFollow()
    }
}
