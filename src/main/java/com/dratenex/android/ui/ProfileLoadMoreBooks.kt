/*
 * Callable wrapper that forwards each invocation to the view model's loadMoreProfileBooks.
 */
package com.dratenex.android.ui

internal class ProfileLoadMoreBooks(
    private val viewModel: ShelfViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.loadMoreProfileBooks()
}
