package com.dratenex.android.ui


/**
 * Bound one-argument reference to pickReadingDate; passing a receiver that is not a ShelfViewModel
 * fails at invoke.
 */
internal class PickReadingDateReference(private val receiver: Any) : Function1<Int, Unit> {
    override fun invoke(day: Int) {
        (receiver as ShelfViewModel).pickReadingDate(day)
    }
}
