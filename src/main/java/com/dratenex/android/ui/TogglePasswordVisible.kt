/*
 * Function object that forwards each invocation to the view model's togglePasswordVisible call.
 */
package com.dratenex.android.ui

internal class TogglePasswordVisible(private val viewModel: ShelfViewModel) : () -> Unit {

    override fun invoke() {
        viewModel.togglePasswordVisible()
    }
}
