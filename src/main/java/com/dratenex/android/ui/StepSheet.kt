/*
 * Function object that forwards each integer step unchanged to the view model's stepSheet.
 */
package com.dratenex.android.ui

internal class StepSheet(private val viewModel: ShelfViewModel) : (Int) -> Unit {

    override fun invoke(step: Int) {
        viewModel.stepSheet(step)
    }
}
