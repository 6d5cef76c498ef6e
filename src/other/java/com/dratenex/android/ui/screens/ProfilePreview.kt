/*
 * Renders the profile screen in the preview pane from the demo form, with an empty handler for
 * every navigation, auth, edit and tab callback.
 */
package com.dratenex.android.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

/** Превью профиля с демо-формой [previewProfileForm]. */
@Preview(name = "Profile — demo", showBackground = true, widthDp = 360, heightDp = 1200)
@Composable
fun ProfilePreview() {
    val form = previewProfileForm
    // All fourteen callbacks do nothing, so taps, edits, commits and tab switches in an
    // interactive preview have no effect beyond the screen itself.
    ProfileScreen(
        form = form,
        onBack = {},
        onNavLibrary = {},
        onNavSearch = {},
        onNavRatings = {},
        onNavPodborki = {},
        onNavSessions = {},
        onNavChat = {},
        onNavProfile = {},
        onAuthorised = {},
        onUnauthorised = {},
        onChange = {},
        onCommit = {},
        onLogout = {},
        onTabChange = {},
    )
}
