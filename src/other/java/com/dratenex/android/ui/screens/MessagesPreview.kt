/*
 * Renders the chat list in the Compose preview pane from the shared demo chats, with empty
 * handlers so no tap navigates or archives.
 */
package com.dratenex.android.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

/** Превью чатов с демо-состоянием. */
@Preview(name = "Messages — demo", showBackground = true, widthDp = 360)
@Composable
fun MessagesPreview() {
    // onArchiveChat takes two arguments, and both are ignored.
    MessagesScreen(
        chats = previewState.messages,
        onOpenChat = {},
        onOpenGroupChat = {},
        onNewChat = {},
        onNewGroup = {},
        onBack = {},
        onArchiveChat = { _, _ -> },
    )
}
