/*
 * Function object that forwards each chosen BookSort to the view model's setBookSort.
 */
package com.dratenex.android.ui

import com.dratenex.android.model.BookSort

internal class SetBookSort(private val viewModel: ShelfViewModel) : (BookSort) -> Unit {

    override fun invoke(sort: BookSort) {
        viewModel.setBookSort(sort)
    }
}
