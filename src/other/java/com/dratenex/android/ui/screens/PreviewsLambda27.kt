/*
 * Previews MessagesScreen with a copy of previewState.messages that sets draftTarget to "kitt" and
 * fills recipients from previewRecipients.
 */
package com.dratenex.android.ui.screens

import androidx.compose.runtime.Composable

/**
 * The shared previewState is left untouched.
 */
internal val PreviewsLambda27: @Composable () -> Unit = {
    MessagesScreen(
        previewState.messages.copy(
            draftTarget = "kitt",
            recipients = previewRecipients,
        ),
        {},
        {},
        {},
        {},
        {},
        { _, _ -> },
    )
}
