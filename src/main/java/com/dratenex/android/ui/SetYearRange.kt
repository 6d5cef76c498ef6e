/*
 * Function object that passes from and to, unchecked and in that order, to setYearRange.
 */
package com.dratenex.android.ui

internal class SetYearRange(private val viewModel: ShelfViewModel) : (Int, Int) -> Unit {

    override fun invoke(from: Int, to: Int) {
        viewModel.setYearRange(from, to)
    }
}
