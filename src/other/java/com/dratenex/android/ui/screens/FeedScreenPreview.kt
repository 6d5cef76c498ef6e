/*
 * Previews FeedScreen with previewState unchanged and no-op callbacks, and since onLikeToggle
 * takes two arguments, its lambda ignores both.
 */
package com.dratenex.android.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview
@Composable
private fun FeedScreenPreview() {
    FeedScreen(
        state = previewState,
        onFeedScopeChange = {},
        onRefresh = {},
        onLoadMore = {},
        onEventTypeGroupsChange = {},
        onLikeToggle = { _, _ -> },
        onOpenComments = {},
    )
}
