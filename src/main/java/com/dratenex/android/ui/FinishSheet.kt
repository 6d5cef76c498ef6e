/*
 * Function object that forwards each invocation to the view model's finishSheet call.
 */
package com.dratenex.android.ui

internal class FinishSheet(private val viewModel: ShelfViewModel) : () -> Unit {

    override fun invoke() {
        viewModel.finishSheet()
    }
}
