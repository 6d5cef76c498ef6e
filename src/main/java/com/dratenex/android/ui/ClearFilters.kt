/*
 * Function object that forwards each invocation to the view model's clearFilters call.
 */
package com.dratenex.android.ui

internal class ClearFilters(private val viewModel: ShelfViewModel) : () -> Unit {

    override fun invoke() {
        viewModel.clearFilters()
    }
}
