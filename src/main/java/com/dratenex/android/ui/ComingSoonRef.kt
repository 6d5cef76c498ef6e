/*
 * Hands a no-argument callback to the view model's comingSoon, as a function object.
 */
package com.dratenex.android.ui

internal class ComingSoonRef(val viewModel: ShelfViewModel) : Function0<Unit> {
    override operator fun invoke() = viewModel.comingSoon()
}
