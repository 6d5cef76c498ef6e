/*
 * Function object that forwards each invocation to the view model's closeSheet call.
 */
package com.dratenex.android.ui

internal class CloseSheet(private val viewModel: ShelfViewModel) : () -> Unit {

    override fun invoke() {
        viewModel.closeSheet()
    }
}
