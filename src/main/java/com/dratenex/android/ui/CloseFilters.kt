/*
 * Function object that forwards each invocation to the view model's closeFilters call.
 */
package com.dratenex.android.ui

internal class CloseFilters(private val viewModel: ShelfViewModel) : () -> Unit {

    override fun invoke() {
        viewModel.closeFilters()
    }
}
