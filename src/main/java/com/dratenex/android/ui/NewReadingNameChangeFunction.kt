package com.dratenex.android.ui


/**
 * Bound reference to onNewReadingNameChange on the view model.
 */
internal class NewReadingNameChangeFunction(private val receiver: ShelfViewModel) : (String) -> Unit {
    override fun invoke(value: String) {
        receiver.onNewReadingNameChange(value)
    }
}
