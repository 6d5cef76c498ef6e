/*
 * Holds a composable showing the email verification screen with a zero countdown, no resend
 * running and inert handlers.
 */
package com.dratenex.android.ui.screens

import androidx.compose.runtime.Composable

@Suppress("ktlint")
internal val lambda12: @Composable () -> Unit = {
    VerifyEmailScreen(
        email = "reader@mail.example",
        seconds = 0,
        resending = false,
        onResend = {},
        onBack = {},
    )
}
