/*
 * Holds a composable rendering the registration screen from the shared preview form, with field
 * edits, registration and navigation handlers doing nothing.
 */
package com.dratenex.android.ui.screens

import androidx.compose.runtime.Composable

@Suppress("ktlint")
internal val lambda9: @Composable () -> Unit = {
    RegisterScreen(
        form = previewRegisterForm,
        onLastName = {  },
        onFirstName = {  },
        onEmail = {  },
        onPassword = {  },
        onRegister = {},
        onOpenGoogle = {},
        onBackToLogin = {},
    )
}
