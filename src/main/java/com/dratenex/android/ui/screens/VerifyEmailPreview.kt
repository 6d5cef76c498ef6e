/*
 * Shows the email verification screen in the preview pane with a fixed address and a running
 * resend cooldown.
 */
package com.dratenex.android.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview(name = "VerifyEmail — resend в секундах", showBackground = true)
@Composable
fun VerifyEmailPreview() {
    // The 42-second cooldown with sending off gives one static state to inspect.
    VerifyEmailScreen(
        email = "reader@mail.example",
        cooldown = 42,
        sending = false,
        onResend = {},
        onLogin = {},
    )
}
