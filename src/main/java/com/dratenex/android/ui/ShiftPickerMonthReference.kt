package com.dratenex.android.ui


/**
 * Binds shiftPickerMonth to one ShelfViewModel as a one-argument function; the receiver must be a
 * ShelfViewModel or invoke throws ClassCastException.
 */
internal class ShiftPickerMonthReference(private val receiver: Any) : Function1<Int, Unit> {
    override fun invoke(offset: Int) {
        (receiver as ShelfViewModel).shiftPickerMonth(offset)
    }
}
