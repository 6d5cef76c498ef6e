/*
 * Binds an author id and an event into a no-argument click callback that reports that id together
 * with the event's author name.
 */
package com.dratenex.android.ui.screens

import com.dratenex.android.model.ActivityEvent

internal class FeedAuthorClick(
    private val onOpenAuthor: (Int, String) -> Unit,
    private val id: Int,
    private val event: ActivityEvent
) : () -> Unit {
    override fun invoke() {
        onOpenAuthor(id, event.authorName)
    }
}
