/*
 * Draws a tappable ✕ glyph that clears the author search query. It appears only while the form
 * reports an active search.
 */
package com.dratenex.android.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import com.dratenex.android.ui.AuthorsForm
import com.dratenex.android.ui.theme.DratenexColors
import com.dratenex.android.ui.theme.nunito

internal class ClearQueryIcon(
    private val form: AuthorsForm,
    private val colors: DratenexColors,
    private val onClearQuery: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        // Returning before `Text` emits nothing, so no search means no icon and no space taken.
        if (!form.isSearching) return
        Text(
            text = "✕",
            color = colors.mutedSoft,
            style = nunito(FontWeight.Normal, 15f),
            modifier = Modifier.clickable { onClearQuery() },
        )
    }
}
