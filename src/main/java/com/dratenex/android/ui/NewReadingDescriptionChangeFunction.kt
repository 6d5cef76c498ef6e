package com.dratenex.android.ui


/**
 * Bound reference to onNewReadingDescriptionChange; invoke casts the receiver, so anything but a
 * ShelfViewModel fails at call time.
 */
internal class NewReadingDescriptionChangeFunction(private val receiver: Any) : (String) -> Unit {
    override fun invoke(value: String) {
        (receiver as ShelfViewModel).onNewReadingDescriptionChange(value)
    }
}
