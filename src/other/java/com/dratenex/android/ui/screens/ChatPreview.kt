/*
 * Renders the open chat in the preview pane from the shared demo state, with every action stubbed
 * out.
 */
package com.dratenex.android.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

/** Превью окна чата с демо-состоянием. */
@Preview(name = "Chat — demo", showBackground = true, widthDp = 360, heightDp = 720)
@Composable
fun ChatPreview() {
    // The non-null assertion throws if previewState has no chat, and then the preview fails to
    // render.
    ChatScreen(
        form = previewState.chat!!,
        onBack = {},
        onLoadOlder = {},
        onDraftChange = {},
        onSend = {},
        onOpenProfile = {},
    )
}
