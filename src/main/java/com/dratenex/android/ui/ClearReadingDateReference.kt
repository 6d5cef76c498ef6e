package com.dratenex.android.ui


/**
 * Bound no-argument reference to clearReadingDate; invoke casts receiver, so it must be a
 * ShelfViewModel.
 */
internal class ClearReadingDateReference(private val receiver: Any) : Function0<Unit> {
    override fun invoke() {
        (receiver as ShelfViewModel).clearReadingDate()
    }
}
