/*
 * Forwards each change to the message text to the view model as a callable object.
 */
package com.dratenex.android.ui

internal class ReadingMessageChangeCallback(private val viewModel: ShelfViewModel) : (String) -> Unit {
    override fun invoke(value: String) {
        viewModel.onReadingMessageChange(value)
    }
}
