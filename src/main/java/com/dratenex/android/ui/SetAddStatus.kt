/*
 * Function object that hands each ShelfStatus it receives to the view model's setAddStatus.
 */
package com.dratenex.android.ui

import com.dratenex.android.model.ShelfStatus

internal class SetAddStatus(private val viewModel: ShelfViewModel) : (ShelfStatus) -> Unit {

    override fun invoke(status: ShelfStatus) {
        viewModel.setAddStatus(status)
    }
}
