/*
 * Renders a centered, full-width line of text as an item of a lazy list, using the theme's
 * mutedSoft color, the chip text style and 14 dp of vertical padding.
 */
package com.dratenex.android.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dratenex.android.ui.theme.DratenexColors
import com.dratenex.android.ui.theme.DratenexType

internal class EmptyFeedFooter(private val colors: DratenexColors) {
    @Composable
    fun invoke(scope: LazyItemScope) {
        // fillMaxWidth is what lets TextAlign.Center center the text across the whole row, because
        // alignment only acts within the Text's own width.
        Text(
            "\u042d\u0442\u043e \u0432\u0441\u0435 \u0441\u043e\u0431\u044b\u0442\u0438\u044f", // "Это все события"
            color = colors.mutedSoft,
            style = DratenexType.chip,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 14.dp)
        )
    }
}
