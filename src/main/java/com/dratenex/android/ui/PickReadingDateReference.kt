/*
 * Forwards each day passed to invoke straight to pickReadingDate on the held ShelfViewModel.
 */
package com.dratenex.android.ui


/**
 * Bound one-argument reference to pickReadingDate.
 */
internal class PickReadingDateReference(private val receiver: ShelfViewModel) : Function1<Int, Unit> {
    override fun invoke(day: Int) {
        receiver.pickReadingDate(day)
    }
}
