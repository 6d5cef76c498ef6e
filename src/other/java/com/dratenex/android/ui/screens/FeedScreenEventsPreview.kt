/*
 * Previews FeedScreen scoped to followed accounts with only the review and status event groups
 * selected, starting from previewState.
 */
package com.dratenex.android.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.dratenex.android.model.EventTypeGroup
import com.dratenex.android.model.FeedScope

@Preview
@Composable
private fun FeedScreenEventsPreview() {
    FeedScreen(
        state = previewState.copy(
            feedScope = FeedScope.Following,
            eventTypeGroups = setOf(EventTypeGroup.Reviews, EventTypeGroup.Statuses),
        ),
        onFeedScopeChange = {},
        onRefresh = {},
        onLoadMore = {},
        onEventTypeGroupsChange = {},
        onLikeToggle = { _, _ -> },
        onOpenComments = {},
    )
}
