/*
 * No-argument function object forwarding each call to the view model's toggleFeedbackDevice.
 */
package com.dratenex.android.ui

internal class ToggleFeedbackDeviceRef(private val viewModel: ShelfViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.toggleFeedbackDevice()
    }
}
