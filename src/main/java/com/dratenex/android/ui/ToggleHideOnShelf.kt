/*
 * Function object that forwards each invocation to the view model's toggleHideOnShelf call.
 */
package com.dratenex.android.ui

internal class ToggleHideOnShelf(private val viewModel: ShelfViewModel) : () -> Unit {

    override fun invoke() {
        viewModel.toggleHideOnShelf()
    }
}
