package com.dratenex.android.ui

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Binds shiftPickerMonth to one ShelfViewModel as a one-argument function; the receiver must be a
 * ShelfViewModel or invoke throws ClassCastException.
 */
internal class ShiftPickerMonthReference(receiver: Any) :
    FunctionReferenceImpl(1, receiver, ShelfViewModel::class.java, "shiftPickerMonth", "shiftPickerMonth(I)V", 0),
    Function1<Int, Unit> {
    override fun invoke(offset: Int) {
        (receiver as ShelfViewModel).shiftPickerMonth(offset)
    }
}
