/*
 * Function object that forwards each invocation to the view model's confirmAddToShelf call.
 */
package com.dratenex.android.ui

internal class ConfirmAddToShelf(private val viewModel: ShelfViewModel) : () -> Unit {

    override fun invoke() {
        viewModel.confirmAddToShelf()
    }
}
