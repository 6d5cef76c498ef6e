/*
 * No-argument function object forwarding each call to the view model's toggleFeedbackTopics.
 */
package com.dratenex.android.ui

internal class ToggleFeedbackTopicsRef(private val viewModel: ShelfViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.toggleFeedbackTopics()
    }
}
