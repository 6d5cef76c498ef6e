package com.dratenex.android.ui


/**
 * Bound reference to onNewReadingNameChange on the receiver; the receiver must be a ShelfViewModel
 * or invoke throws.
 */
internal class NewReadingNameChangeFunction(private val receiver: Any) : (String) -> Unit {
    override fun invoke(value: String) {
        (receiver as ShelfViewModel).onNewReadingNameChange(value)
    }
}
