package com.dratenex.android.ui

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound no-argument reference to clearReadingDate; invoke casts receiver, so it must be a
 * ShelfViewModel.
 */
internal class ClearReadingDateReference(receiver: Any) :
    FunctionReferenceImpl(0, receiver, ShelfViewModel::class.java, "clearReadingDate", "clearReadingDate()V", 0),
    Function0<Unit> {
    override fun invoke() {
        (receiver as ShelfViewModel).clearReadingDate()
    }
}
