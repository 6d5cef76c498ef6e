/*
 * Renders one activity event as a full-width row: a tile picked from the event type at the top
 * left, and beside it a column stacking an optional author-plus-label line, a title of up to two
 * lines and a one-line details line. Theme colours are read once and shared by the tile lookup and
 * the text styles. The only interaction is the optional onTap callback on the label line.
 */
package com.dratenex.android.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratenex.android.model.ActivityEvent
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito

/** One activity event. Thumbnail sits top-aligned beside a label \u00b7 title \u00b7 details stack. */
@Composable
fun EventRow(event: ActivityEvent, showAuthor: Boolean = !event.isMine, onTap: (() -> Unit)? = null) {
    val c = LocalDratenexColors.current
    val visual = activityVisual(event.type, c)
    // Subtitle is dropped when blank or equal to the label, so the label isn't shown twice, and
    // occurredAgo is dropped when blank; e.g. "Level 3" and "2h" give "Level 3 · 2h", a subtitle
    // equal to the label gives "2h", and both dropped give "".
    val details = listOfNotNull(
        event.subtitle.takeIf { it.isNotBlank() && it != event.label },
        event.occurredAgo.takeIf { it.isNotBlank() }
    ).joinToString(" \u00b7 ")

    // Top alignment keeps the tile level with the first text line when the column wraps.
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(11.dp),
        verticalAlignment = Alignment.Top
    ) {
        ActivityTile(visual = visual, fallbackGlyph = event.emoji)
        // Weight 1f gives the column all width left after the tile and the 11dp gap.
        Column(
            modifier = Modifier.weight(1f),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            // Author (extra-bold, text colour) + " · label" (muted-strong).
            val labelText = buildAnnotatedString {
                // The author prefix needs showAuthor, which defaults to the negation of
                // event.isMine, and a non-blank name; the same test plus a non-null onTap makes
                // the line clickable, so onTap is ignored when no author is shown.
                if (showAuthor && event.authorName.isNotBlank()) {
                    withStyle(SpanStyle(color = c.text, fontWeight = FontWeight.ExtraBold)) { append(event.authorName) }
                    append(" \u00b7 ")
                }
                append(event.label)
            }
            // The author line is tappable; it keeps neutral text colour (no
            // link colour/underline) so it reads the same as the other labels.
            Text(
                text = labelText,
                color = c.mutedStrong,
                style = nunito(weight = FontWeight.SemiBold, size = 12.5f, lineHeight = 18.1f.sp),
                modifier = if (showAuthor && event.authorName.isNotBlank() && onTap != null)
                    Modifier.clickable { onTap() } else Modifier
            )
            Text(
                text = event.title,
                color = Accent.orangeLink,
                style = nunito(weight = FontWeight.Bold, size = 13.0f, lineHeight = 17.0f.sp),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            // Skipped when both detail parts were dropped, so no empty padded line is laid out.
            if (details.isNotEmpty()) {
                Text(
                    text = details,
                    color = c.mutedSoft,
                    style = nunito(weight = FontWeight.SemiBold, size = 11.0f),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.padding(top = 3.dp)
                )
            }
        }
    }
}
