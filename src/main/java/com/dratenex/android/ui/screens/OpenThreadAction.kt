/*
 * Binds one chat thread to the open-thread callback, giving a no-argument handler.
 */
package com.dratenex.android.ui.screens

import com.dratenex.android.model.ChatThread

internal class OpenThreadAction(
    private val onOpenThread: (ChatThread) -> Unit,
    private val thread: ChatThread,
) : () -> Unit {
    override fun invoke() {
        onOpenThread(thread)
    }
}
