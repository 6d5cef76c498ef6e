package com.dratenex.android.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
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
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito

// Own-message bubble background and text tints, for light and dark themes,
// so "my message" bubbles stand apart from the plain `field` ones.
private val OwnBubbleLight = Color(0xFFEAF7EF)
private val OwnBubbleDark = Color(0xFF1E2C24)
private val OwnTextLight = Color(0xFF2F5C3E)
private val OwnTextDark = Color(0xFF9FD3B4)

/**
 * A centred day-divider chip above a message group, e.g. "Вчера".
 */
@Composable
fun ChatDayChip(label: String) {
    val colors = LocalDratenexColors.current
    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        Text(
            label,
            modifier = Modifier
                .clip(RoundedCornerShape(12.dp))
                .background(colors.field)
                .padding(horizontal = 11.dp, vertical = 3.dp),
            color = colors.mutedStrong,
            style = nunito(FontWeight.Bold, 10.5f),
        )
    }
}

/**
 * A single chat message row: every row carries a small book cover avatar —
 * beside the header block for other participants (left), and beside the
 * bubble column for your own messages (right) — and the bubble itself uses
 * asymmetric corners, pointing back at its sender's side (4dp on the
 * sender's own side). Your own messages show the "Вы" label with the meta
 * text instead of the user name.
 */
@Composable
fun ChatMessageRow(
    isOwn: Boolean,
    userName: String,
    meta: String,
    text: String,
    coverUrl: String?,
) {
    val colors = LocalDratenexColors.current
    // Read once per row and shared by the text tint and the bubble background choices.
    val dark = colors.isDark

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = if (isOwn) Arrangement.End else Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Others' avatar is emitted before the column and own avatar after it, so the cover always
        // sits on the sender's side of the row.
        if (!isOwn) {
            // A 15dp corner on a 30dp cover makes it a full circle; the same values are used for
            // own messages below.
            BookCover(coverUrl, Modifier.size(30.dp), 15.dp)
            Spacer(Modifier.width(10.dp))
        }
        // `weight(fill = false)` keeps the column content-sized while letting
        // it shrink to the remaining width; the name row and the bubble are
        // aligned to the sender's side inside it.
        Column(
            modifier = Modifier.weight(1f, fill = false),
            horizontalAlignment = if (isOwn) Alignment.End else Alignment.Start,
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(7.dp),
                verticalAlignment = Alignment.Bottom,
            ) {
                if (isOwn) {
                    // Own rows put meta before the label so that, with the column aligned End,
                    // "Вы" sits nearest the avatar on the right.
                    Text(meta, color = colors.mutedSoft, style = nunito(FontWeight.SemiBold, 10.5f))
                    Text("Вы", color = colors.text, style = nunito(FontWeight.Bold, 12f))
                } else {
                    // Only other users' names can be long, so only this label is capped to one
                    // line with an ellipsis; "Вы" is fixed and short.
                    Text(
                        userName,
                        color = colors.text,
                        style = nunito(FontWeight.Bold, 12f),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    Text(meta, color = colors.mutedSoft, style = nunito(FontWeight.SemiBold, 10.5f))
                }
            }
            // Fixed 5dp gap between the name/meta row and the bubble, so the header reads as part
            // of the same message.
            Spacer(Modifier.height(5.dp))
            // Line height 1.5 on the 12.5sp message body = 18.75sp.
            Text(
                text,
                color = if (isOwn) {
                    // Own text tint follows the same dark/light pick as the bubble, so the pair
                    // keeps its contrast in both themes.
                    if (dark) OwnTextDark else OwnTextLight
                } else {
                    colors.mutedStrong
                },
                style = nunito(FontWeight.Normal, size = 12.5f, lineHeight = 18.75.sp),
                modifier = Modifier
                    .clip(
                        if (isOwn) RoundedCornerShape(12.dp, 4.dp, 12.dp, 12.dp)
                        else RoundedCornerShape(4.dp, 12.dp, 12.dp, 12.dp)
                    )
                    .background(
                        when {
                            // The dark check must come before the plain isOwn branch, otherwise
                            // dark-theme own bubbles would get the light background.
                            isOwn && dark -> OwnBubbleDark
                            isOwn -> OwnBubbleLight
                            else -> colors.field
                        },
                    )
                    .padding(horizontal = 11.dp, vertical = 9.dp),
            )
        }
        if (isOwn) {
            // Mirrors the 10dp gap used before the column for other participants.
            Spacer(Modifier.width(10.dp))
            BookCover(coverUrl, Modifier.size(30.dp), 15.dp)
        }
    }
}

/**
 * A centred muted note in the chat's empty space.
 */
@Composable
fun ChatCenterNote(text: String) {
    val colors = LocalDratenexColors.current
    // fillMaxSize centres the note in whatever space the parent gives, so an empty chat shows it
    // mid-screen.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text(
            text,
            modifier = Modifier.padding(horizontal = 32.dp),
            color = colors.mutedSoft,
            style = nunito(FontWeight.SemiBold, 12.5f),
        )
    }
}
