package com.dratenex.android.ui

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to onNewReadingNameChange on the receiver; the receiver must be a ShelfViewModel
 * or invoke throws.
 */
internal class NewReadingNameChangeFunction(receiver: Any) :
    FunctionReferenceImpl(1, receiver, ShelfViewModel::class.java, "onNewReadingNameChange", "onNewReadingNameChange(Ljava/lang/String;)V", 0),
    (String) -> Unit {
    override fun invoke(value: String) {
        (receiver as ShelfViewModel).onNewReadingNameChange(value)
    }
}
