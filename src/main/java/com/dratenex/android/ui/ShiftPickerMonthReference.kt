package com.dratenex.android.ui


/**
 * Binds shiftPickerMonth to one ShelfViewModel as a one-argument function.
 */
internal class ShiftPickerMonthReference(private val receiver: ShelfViewModel) : Function1<Int, Unit> {
    override fun invoke(offset: Int) {
        receiver.shiftPickerMonth(offset)
    }
}
