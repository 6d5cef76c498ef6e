/*
 * One page of messages, plus a flag telling whether more follow.
 */
package com.dratenex.android.model

data class ReadingMessagePage(
    val messages: List<ReadingMessage>,
    val hasMore: Boolean
)
