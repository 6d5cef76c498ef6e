/*
 * Shows CommentsScreen in the Compose preview with sample state and no-op callbacks, so
 * interactions change nothing.
 */
package com.dratenex.android.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview
@Composable
private fun CommentsScreenPreview() {
    CommentsScreen(
        state = previewCommentsForm.copy(comment = previewComments[1]),
        onBack = {},
        onReload = {},
        onReply = {},
        onLikeToggle = {},
        onDeleteConfirmed = {},
        onTextChange = {},
        onSend = {},
        onRemoveAttachment = {},
        onSpoilerChange = { _, _ -> },
    )
}
