/*
 * Callable wrapper that forwards each invocation to the view model's loadMoreProfileEvents.
 */
package com.dratenex.android.ui

internal class ProfileLoadMoreEvents(
    private val viewModel: ShelfViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.loadMoreProfileEvents()
}
