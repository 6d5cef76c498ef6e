/*
 * Callable object that forwards each invocation to viewModel.clearGenres.
 */
package com.dratenex.android.ui

internal class ClearGenresReference(private val viewModel: ShelfViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.clearGenres()
    }
}
