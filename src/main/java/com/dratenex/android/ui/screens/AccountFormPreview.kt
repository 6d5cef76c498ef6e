/*
 * Shows AccountScreen in the IDE preview with a filled form that carries one field error, so its
 * error display can be checked.
 */
package com.dratenex.android.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.dratenex.android.ui.AccountForm
import com.dratenex.android.ui.theme.DratenexTheme

@Preview(name = "Account / password + auth", showBackground = true)
@Composable
fun AccountFormPreview() {
    DratenexTheme(darkTheme = false) {
        // The three strings fill the form's first parameters by position, and fieldErrors is keyed
        // by field name.
        val form = AccountForm(
            "reader.new@mail.example",
            "shelf-cat-2026",
            "shelf-dog-2027",
            fieldErrors = mapOf("old_password" to "Старый пароль неверен."),
        )
        // The second argument is a separate address from the form's, and the eight empty lambdas
        // fill every callback.
        AccountScreen(
            form,
            "reader@mail.example",
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
        )
    }
}
