/*
 * Callable object that passes each query string straight to viewModel.onGenreQueryChange.
 */
package com.dratenex.android.ui

internal class GenreQueryChangeReference(private val viewModel: ShelfViewModel) :
    (String) -> Unit {
    override fun invoke(query: String) {
        viewModel.onGenreQueryChange(query)
    }
}
