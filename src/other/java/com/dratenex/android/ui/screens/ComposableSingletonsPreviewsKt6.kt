/*
 * Holds a composable rendering the settings screen from the shared preview settings; tab, theme,
 * appearance, navigation and save handlers are all no-ops.
 */
package com.dratenex.android.ui.screens

import androidx.compose.runtime.Composable

@Suppress("ktlint")
internal val lambda14: @Composable () -> Unit = {
    SettingsScreen(
        form = previewSettings,
        onTab = {},
        onToggleTheme = {},
        onToggleOled = {},
        onAccent = {},
        onGlass = {},
        onStructure = {},
        onBack = {},
        onSave = {},
    )
}
