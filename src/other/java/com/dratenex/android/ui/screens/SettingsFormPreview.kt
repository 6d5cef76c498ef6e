/*
 * Shows SettingsScreen in the IDE preview using previewSettings, with every callback left empty.
 */
package com.dratenex.android.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview(name = "Settings / themes", showBackground = true)
@Composable
fun SettingsFormPreview() {
    DratenexTheme {
        // Clearing error keeps the form in its no-error state.
        val form = previewSettings.copy(error = null)
        SettingsScreen(form, {}, {}, {}, {}, {}, {}, {}, {})
    }
}
