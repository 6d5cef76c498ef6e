/*
 * Holds a composable rendering the login screen from the shared preview state with loading forced
 * off, so it always shows the idle form, and every action ignored.
 */
package com.dratenex.android.ui.screens

import androidx.compose.runtime.Composable

@Suppress("ktlint")
internal val lambda8: @Composable () -> Unit = {
    LoginScreen(
        state = previewState.copy(loading = false),
        onSetLogin = {  },
        onSetPassword = {  },
        onLogin = {},
        onOpenGoogle = {},
        onOpenGmail = {},
        onForgot = {},
        onOpenSignUp = {},
    )
}
