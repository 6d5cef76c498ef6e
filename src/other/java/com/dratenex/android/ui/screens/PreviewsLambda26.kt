/*
 * Previews MessagesScreen with previewState.messages as is; every handler, including the
 * two-argument one, is a no-op.
 */
package com.dratenex.android.ui.screens

import androidx.compose.runtime.Composable

internal val PreviewsLambda26: @Composable () -> Unit = {
    MessagesScreen(
        previewState.messages,
        {},
        {},
        {},
        {},
        {},
        { _, _ -> },
    )
}
