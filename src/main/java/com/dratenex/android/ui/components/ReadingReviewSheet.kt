/*
 * Shows one participant's review of a co-reading's book in a modal bottom sheet that opens fully
 * expanded. While the review is null, a loading line is the only content. Once it arrives, the
 * avatar and name, an optional star rating, an optional title and the text follow in a scrolling
 * column. Dismissing the sheet calls onBack.
 */
package com.dratenex.android.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dratenex.android.model.ReadingReview
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.DratenexType
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito

/**
 * A participant's review of a co-reading's book, in a bottom sheet; `null` while it loads.
 */
@Composable
fun ReadingReviewSheet(
    reading: ReadingReview?,
    onBack: () -> Unit,
) {
    val colors = LocalDratenexColors.current
    // skipPartiallyExpanded makes the sheet open straight to full height instead of stopping
    // halfway.
    ModalBottomSheet(
        onDismissRequest = onBack,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        shape = RoundedCornerShape(topStart = 26.dp, topEnd = 26.dp),
        containerColor = colors.card,
        scrimColor = Color.Black.copy(alpha = 0.45f),
        dragHandle = {
            Box(
                modifier = Modifier
                    .padding(top = 16.dp, bottom = 14.dp)
                    .width(40.dp)
                    .height(4.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(colors.track)
            )
        }
    ) {
        // The content scrolls on its own, so a long review stays reachable, and
        // navigationBarsPadding keeps its end above the navigation bar.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .verticalScroll(rememberScrollState())
                .padding(start = 20.dp, end = 20.dp, bottom = 22.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // return@Column leaves only the column's lambda, so the sheet stays open showing the
            // loading line until reading is set.
            if (reading == null) {
                Text("Загружаем рецензию…", color = colors.mutedSoft, style = DratenexType.caption)
                return@Column
            }
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(11.dp)) {
                BookCover(url = reading.avatarUrl, modifier = Modifier.size(38.dp), radiusDp = 19.dp)
                Column(Modifier.weight(1f)) {
                    Text(reading.userName, color = colors.text, style = nunito(FontWeight.ExtraBold, 15f))
                    // Filled stars up to the rating, out of five.
                    if (reading.rating > 0) {
                        // A rating of 3 gives three filled and two empty stars. Above 5, the empty
                        // count clamps at 0, so only filled stars print, one per point.
                        Text("★".repeat(reading.rating) + "☆".repeat((5 - reading.rating).coerceAtLeast(0)), color = Accent.orange, style = nunito(FontWeight.Bold, 13f))
                    }
                }
            }
            // A blank title is skipped instead of being drawn as an empty line.
            if (reading.title.isNotBlank()) {
                Text(reading.title, color = colors.text, style = DratenexType.sectionTitle)
            }
            Text(reading.text, color = colors.muted, style = nunito(FontWeight.Normal, 14f))
        }
    }
}
