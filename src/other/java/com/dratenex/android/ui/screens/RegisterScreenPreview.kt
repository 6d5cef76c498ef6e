/*
 * Previews RegisterScreen with loading turned off and a single field error keyed by username, and
 * every callback is a no-op.
 */
package com.dratenex.android.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview
@Composable
private fun RegisterScreenPreview() {
    RegisterScreen(
        previewRegisterForm.copy(
            isLoading = false,
            fieldErrors = mapOf("username" to "Пользователь с таким именем уже существует"),
        ),
        onUsernameChange = {},
        onEmailChange = {},
        onPasswordChange = {},
        onPasswordConfirmChange = {},
        onTogglePassword = {},
        onSubmit = {},
        onLogin = {},
    )
}
