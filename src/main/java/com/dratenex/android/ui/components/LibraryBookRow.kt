/*
 * Draws one library book as a rounded, tappable card with the cover on the left, text in the
 * middle and a round action on the right. Tapping anywhere on the card calls onOpen. The right
 * circle depends on book.onShelf: a check with no click handler, or an orange plus that calls
 * onAdd. Colors come from LocalDratenexColors and the Accent palette.
 */
package com.dratenex.android.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratenex.android.model.LibraryBook
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.DratenexType
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito

/**
 * The subtitle defaults to book.subtitle, but a caller can pass other text; an empty string hides
 * that line entirely.
 */
@Composable
fun LibraryBookRow(
    book: LibraryBook,
    onOpen: () -> Unit,
    onAdd: () -> Unit,
    modifier: Modifier = Modifier,
    subtitle: String = book.subtitle,
) {
    val c = LocalDratenexColors.current
    // Clip comes before background and clickable, so the fill and the touch ripple both follow the
    // 14dp corners. Padding is applied last, so the inner 11dp still counts as part of the tap
    // area.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(c.card)
            .clickable(onClick = onOpen)
            .padding(11.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The fixed 50×74dp cover sets the card's usual minimum height.
        BookCover(book.coverUrl, modifier = Modifier.size(width = 50.dp, height = 74.dp), radiusDp = 7.dp)

        // Weight 1f gives the text column all the width left after the cover, the 36dp circle and
        // the two 12dp gaps. Long titles therefore wrap or ellipsize instead of pushing the circle
        // off the card.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                book.title,
                style = nunito(FontWeight.Bold, 13.5f, 16.9.sp),
                color = c.text,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            if (subtitle.isNotEmpty()) {
                Text(
                    subtitle,
                    style = DratenexType.author,
                    color = c.muted,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // The weighted spacer takes any spare height in the column, so the label row sits
            // toward the bottom rather than just under the title.
            Spacer(Modifier.weight(1f))
            Row(
                modifier = Modifier.padding(top = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(9.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Each label appears only when it is non-null. If all three are null, the row is
                // empty and only its 4dp top padding remains.
                book.ratingLabel?.let {
                    Text("★ $it", style = DratenexType.progressLabel, color = Accent.yellow)
                }
                book.pagesLabel?.let {
                    Text(it, style = DratenexType.progressLabel, color = c.mutedSoft)
                }
                book.addedLabel?.let {
                    Text(it, style = DratenexType.progressLabel, color = Accent.orange)
                }
            }
        }

        // The check circle has no click handler of its own, so a tap on it reaches the card's
        // onOpen.
        if (book.onShelf) {
            Box(
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .size(36.dp)
                    .clip(CircleShape)
                    .background(Accent.greenSoft),
                contentAlignment = Alignment.Center,
            ) {
                Text("✓", style = nunito(FontWeight.Bold, 16f), color = Accent.green)
            }
        } else {
            // This circle's own clickable handles the tap, so pressing the plus calls onAdd rather
            // than onOpen.
            Box(
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .size(36.dp)
                    .clip(CircleShape)
                    .background(Accent.orange)
                    .clickable(onClick = onAdd),
                contentAlignment = Alignment.Center,
            ) {
                Text("＋", style = nunito(FontWeight.Bold, 17f), color = Color.White)
            }
        }
    }
}
