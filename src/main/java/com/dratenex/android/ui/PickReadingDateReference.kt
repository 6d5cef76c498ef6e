package com.dratenex.android.ui

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound one-argument reference to pickReadingDate; passing a receiver that is not a ShelfViewModel
 * fails at invoke.
 */
internal class PickReadingDateReference(receiver: Any) :
    FunctionReferenceImpl(1, receiver, ShelfViewModel::class.java, "pickReadingDate", "pickReadingDate(I)V", 0),
    Function1<Int, Unit> {
    override fun invoke(day: Int) {
        (receiver as ShelfViewModel).pickReadingDate(day)
    }
}
