/*
 * Function object that hands each BookFormat it receives to the view model's toggleAddFormat call.
 */
package com.dratenex.android.ui

import com.dratenex.android.model.BookFormat

internal class ToggleAddFormat(private val viewModel: ShelfViewModel) : (BookFormat) -> Unit {

    override fun invoke(format: BookFormat) {
        viewModel.toggleAddFormat(format)
    }
}
