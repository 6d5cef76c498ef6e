/*
 * Forwards a send request to the view model as a no-argument callback.
 */
package com.dratenex.android.ui

internal class SendReadingMessageCallback(private val viewModel: ShelfViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.sendReadingMessage()
    }
}
