/*
 * Function object that takes a ShelfAvailability and passes it unchanged to the view model's
 * setAddAvailability call.
 */
package com.dratenex.android.ui

import com.dratenex.android.model.ShelfAvailability

internal class SetAddAvailability(private val viewModel: ShelfViewModel) : (ShelfAvailability) -> Unit {

    override fun invoke(availability: ShelfAvailability) {
        viewModel.setAddAvailability(availability)
    }
}
