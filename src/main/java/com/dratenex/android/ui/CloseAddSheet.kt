/*
 * Function object that forwards each invocation to the view model's closeAddSheet call.
 */
package com.dratenex.android.ui

internal class CloseAddSheet(private val viewModel: ShelfViewModel) : () -> Unit {

    override fun invoke() {
        viewModel.closeAddSheet()
    }
}
