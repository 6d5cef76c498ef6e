package com.dratenex.android.ui

import kotlinx.coroutines.delay

/** Polls the open thread every ten seconds. */
class PollChatEffect(
    private val viewModel: ShelfViewModel,
    private val form: ChatForm,
) {
    suspend operator fun invoke() {
        // Never ends by itself; stops only when the calling coroutine is cancelled, since delay is
        // the cancellation point.
        while (true) {
            delay(CHAT_POLL_MS)
            // Reads form.threadId on every pass, so the current thread is polled.
            viewModel.pollChat(form.threadId)
        }
    }
}
