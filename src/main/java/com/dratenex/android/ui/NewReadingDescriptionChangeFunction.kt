/*
 * Wraps a ShelfViewModel as a (String) -> Unit callback that forwards each value to
 * onNewReadingDescriptionChange.
 */
package com.dratenex.android.ui


/**
 * Bound reference to onNewReadingDescriptionChange.
 */
internal class NewReadingDescriptionChangeFunction(private val receiver: ShelfViewModel) : (String) -> Unit {
    override fun invoke(value: String) {
        receiver.onNewReadingDescriptionChange(value)
    }
}
