/*
 * Holds a composable showing the same verification screen as lambda12: zero countdown, not
 * resending, no-op handlers.
 */
package com.dratenex.android.ui.screens

import androidx.compose.runtime.Composable

@Suppress("ktlint")
internal val lambda13: @Composable () -> Unit = {
    VerifyEmailScreen(
        email = "reader@mail.example",
        seconds = 0,
        resending = false,
        onResend = {},
        onBack = {},
    )
}
