package com.dratenex.android.ui.components

/** Expands the thread that a "more replies" row belongs to. */
internal class ExpandThreadAction(private val onExpandThread: (Int) -> Unit, private val row: Row) : () -> Unit {

    override fun invoke() {
        // The cast throws if the row is not a More row, so this action must only be built for such
        // rows.
        onExpandThread((row as Row.More).threadRootId)
    }

}
