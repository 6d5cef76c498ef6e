/*
 * Function object that forwards each invocation to the view model's toggleRemember call.
 */
package com.dratenex.android.ui

internal class ToggleRemember(private val viewModel: ShelfViewModel) : () -> Unit {

    override fun invoke() {
        viewModel.toggleRemember()
    }
}
