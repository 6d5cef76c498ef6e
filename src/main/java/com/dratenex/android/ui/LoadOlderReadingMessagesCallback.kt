/*
 * Wraps the view model's loading of older messages as a reusable no-argument callback.
 */
package com.dratenex.android.ui

internal class LoadOlderReadingMessagesCallback(private val viewModel: ShelfViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.loadOlderReadingMessages()
    }
}
