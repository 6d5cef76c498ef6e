/*
 * Forwards a picked day number unchanged to ShelfViewModel.pickDate as a callback.
 */
package com.dratenex.android.ui

internal class PickDate(private val viewModel: ShelfViewModel) : (Int) -> Unit {
    override fun invoke(day: Int) = viewModel.pickDate(day)
}
