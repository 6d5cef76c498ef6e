/*
 * Renders small pieces of a book shelf row: a single-line author caption and a round lock badge
 * that changes its tint when active and reports taps. The caption gets its text from
 * bookAuthorName, which joins the trimmed first and last names. formatShortDate turns an ISO date
 * string into a day number and a Russian month abbreviation.
 */
package com.dratenex.android.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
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
import com.dratenex.android.model.ReadingParticipant
import com.dratenex.android.model.ReadingStatus
import com.dratenex.android.ui.components.BookCover
import com.dratenex.android.ui.components.ProgressTrack
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito

@Composable
fun BookShelfAuthorName(book: LibraryBook, modifier: Modifier = Modifier) {
    val author = bookAuthorName(book)
    // Shows a dash when both name parts are blank, since bookAuthorName then returns an empty
    // string.
    Text(
        author.ifBlank { "—" },
        modifier = modifier,
        color = LocalDratenexColors.current.muted,
        style = nunito(FontWeight.SemiBold, 12.5f),
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
    )
}

@Composable
private fun BookShelfLocalMark(active: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
    val dark = LocalDratenexColors.current.isDark
    Box(
        modifier
            .size(28.dp)
            .clip(CircleShape)
            .background(
                when {
                    // The active state takes priority over the theme. Its accent fill is stronger
                    // on dark backgrounds (alpha 0.22 versus 0.12), while inactive marks use a
                    // faint white or black wash to match the theme.
                    active -> Accent.interactive.copy(alpha = if (dark) 0.22f else 0.12f)
                    dark -> Color.White.copy(alpha = 0.12f)
                    else -> Color.Black.copy(alpha = 0.06f)
                }
            )
            .then(if (active) Modifier.border(1.dp, Accent.interactive.copy(alpha = 0.3f), CircleShape) else Modifier)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) { Text("🔒", fontSize = 12.sp) }
}

private fun formatShortDate(iso: String): String {
    // Only the first ten characters are parsed, so a timestamp is cut to its yyyy-MM-dd prefix.
    // Unparseable or too-short input returns an empty string instead of throwing.
    val date = runCatching { java.time.LocalDate.parse(iso.take(10)) }.getOrNull() ?: return ""
    val months = listOf("янв", "фев", "мар", "апр", "мая", "июн", "июл", "авг", "сен", "окт", "ноя", "дек")
    // monthValue runs from 1 to 12, so subtracting one indexes the list. Day 5 of month 3 gives "5
    // мар".
    return "${date.dayOfMonth} ${months.getOrElse(date.monthValue - 1) { "" }}"
}

/**
 * Blank parts are dropped before joining, so a missing first name yields just the last name with
 * no leading space.
 */
private fun bookAuthorName(book: LibraryBook): String =
    listOf(book.author.firstName.trim(), book.author.lastName.trim())
        .filter { it.isNotEmpty() }
        .joinToString(" ")
