/*
 * No-argument function object that asks the view model to submit feedback.
 */
package com.dratenex.android.ui

internal class SubmitFeedbackRef(private val viewModel: ShelfViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.submitFeedback()
    }
}
