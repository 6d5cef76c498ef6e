/*
 * Previews the chat window with a title set, so its header can be compared with the untitled demo
 * chat.
 */
package com.dratenex.android.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

/** Превью окна чата с названием. */
@Preview(name = "Chat — с названием", showBackground = true, widthDp = 360, heightDp = 720)
@Composable
fun ChatWithTitlePreview() {
    // The assertion throws here if previewState has no chat.
    val chat = previewState.chat!!
    // copy builds a new chat that changes only the title and leaves the shared demo chat as it
    // was.
    val titled = chat.copy(title = "Читаю «Дети времени»")
    ChatScreen(
        chat = titled,
        onBack = {},
        onDelete = {},
        onSend = {},
        onSendVoice = {},
        onOpenUser = {},
    )
}
