package com.dratenex.android.ui

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to onNewReadingDescriptionChange; invoke casts the receiver, so anything but a
 * ShelfViewModel fails at call time.
 */
internal class NewReadingDescriptionChangeFunction(receiver: Any) :
    FunctionReferenceImpl(1, receiver, ShelfViewModel::class.java, "onNewReadingDescriptionChange", "onNewReadingDescriptionChange(Ljava/lang/String;)V", 0),
    (String) -> Unit {
    override fun invoke(value: String) {
        (receiver as ShelfViewModel).onNewReadingDescriptionChange(value)
    }
}
