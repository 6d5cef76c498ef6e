/*
 * Holds the feedback screen's state, starting on the default topic with device details attached
 * and nothing sent.
 */
package com.dratenex.android.ui

import com.dratenex.android.model.FeedbackTopic

data class FeedbackForm(
    val topic: FeedbackTopic = FeedbackTopic.default,
    val isTopicOpen: Boolean = false,
    val message: String = "",
    val attachDevice: Boolean = true,
    val isSending: Boolean = false,
    val isSent: Boolean = false,
    val errorMessage: String? = null,
) {
    /**
     * True only for non-blank text while no send is running, so a message of "  " gives false.
     */
    val canSend: Boolean get() = message.isNotBlank() && !isSending
}
