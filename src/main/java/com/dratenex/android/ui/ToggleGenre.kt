/*
 * Function object that forwards each integer genre value to the view model's toggleGenre.
 */
package com.dratenex.android.ui

internal class ToggleGenre(private val viewModel: ShelfViewModel) : (Int) -> Unit {

    override fun invoke(genre: Int) {
        viewModel.toggleGenre(genre)
    }
}
