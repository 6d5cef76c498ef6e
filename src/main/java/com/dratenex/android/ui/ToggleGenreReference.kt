/*
 * Callable object that forwards each Int genre argument to viewModel.toggleGenre.
 */
package com.dratenex.android.ui

internal class ToggleGenreReference(private val viewModel: ShelfViewModel) : (Int) -> Unit {
    override fun invoke(genre: Int) {
        viewModel.toggleGenre(genre)
    }
}
