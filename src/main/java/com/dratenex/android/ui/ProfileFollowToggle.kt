/*
 * Callable wrapper that forwards each invocation to the view model's toggleProfileFollow.
 */
package com.dratenex.android.ui

internal class ProfileFollowToggle(
    private val viewModel: ShelfViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.toggleProfileFollow()
}
