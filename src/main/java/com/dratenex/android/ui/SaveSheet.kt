/*
 * Function object that forwards each invocation to the view model's saveSheet call.
 */
package com.dratenex.android.ui

internal class SaveSheet(private val viewModel: ShelfViewModel) : () -> Unit {

    override fun invoke() {
        viewModel.saveSheet()
    }
}
