/*
 * Callable wrapper that forwards each invocation to the view model's comingSoon handler.
 */
package com.dratenex.android.ui

internal class ProfileComingSoon(
    private val viewModel: ShelfViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.comingSoon()
}
