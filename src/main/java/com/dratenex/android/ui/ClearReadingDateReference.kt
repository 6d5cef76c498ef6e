package com.dratenex.android.ui


/**
 * Bound no-argument reference to clearReadingDate.
 */
internal class ClearReadingDateReference(private val receiver: ShelfViewModel) : Function0<Unit> {
    override fun invoke() {
        receiver.clearReadingDate()
    }
}
