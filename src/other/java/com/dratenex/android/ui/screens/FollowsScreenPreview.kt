/*
 * Previews FollowsScreen with previewState and no-op callbacks, so tab, search and follow actions
 * in the preview change nothing.
 */
package com.dratenex.android.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview
@Composable
private fun FollowsScreenPreview() {
    FollowsScreen(
        state = previewState,
        onBack = {},
        onSelectTab = {},
        onQueryChange = {},
        onLoadMore = {},
        onToggleFollow = {},
        onOpenProfile = { _, _ -> },
    )
}
