/*
 * Emits the fixed caption above the recipient results as lazy-list item content. It ignores the
 * item scope and uses the palette's soft muted colour.
 */
package com.dratenex.android.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dratenex.android.ui.theme.DratenexColors
import com.dratenex.android.ui.theme.nunito

internal class RecipientResultsHeader(
    private val colors: DratenexColors,
) {
    @Composable
    fun invoke(scope: LazyItemScope) {
        Text(
            "ЧИТАТЕЛИ", color = colors.mutedSoft,
            style = nunito(FontWeight.Bold, 11f),
            modifier = Modifier.padding(
                start = 16.dp,
                top = 12.dp,
                end = 16.dp,
                bottom = 6.dp
            )
        )
    }
}
