/*
 * Maps activity event type strings to an ActivityVisual of background colour, tint and optional
 * drawable, then draws that visual as a small rounded tile. groupVisual reuses activityVisual on a
 * group's first type, so a group's types must not be empty, because first() throws on an empty
 * collection. ActivityTile takes the visual and paints the background, then shows either the
 * tinted icon or, when no drawable is set, the caller's fallback text glyph. Unknown types get the
 * neutral field and muted colours with no icon, so they always reach the text fallback.
 */
package com.dratenex.android.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dratenex.android.R
import com.dratenex.android.model.EventTypeGroup
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.DratenexColors
import com.dratenex.android.ui.theme.nunito

/** Tint + glyph for an activity event type. Unknown types get a neutral tile without an icon. */
fun activityVisual(type: String, colors: DratenexColors): ActivityVisual = when (type) {
    "book_status_changed" -> ActivityVisual(Accent.yellowSoft, Accent.yellowDeep, R.drawable.ic_event_bookmark)
    "follow_added" -> ActivityVisual(Accent.orangeSoft, Accent.orange, R.drawable.ic_menu_coreading)
    "comment_posted" -> ActivityVisual(Accent.purpleSoft, Accent.purple, R.drawable.ic_stat_comments)
    "reading_joined", "reading_created", "reading_left" -> ActivityVisual(Accent.greenSoft, Accent.green, R.drawable.ic_stat_readings)
    "review_posted" -> ActivityVisual(Accent.orangeSoft, Accent.orangeLink, R.drawable.ic_pencil)
    "like_added" -> ActivityVisual(Accent.orangeSoft, Accent.orangeLink, R.drawable.ic_paw)
    "book_added" -> ActivityVisual(Accent.blueSoft, Accent.blue, R.drawable.ic_event_plus)
    "book_removed" -> ActivityVisual(colors.field, colors.muted, R.drawable.ic_trash)
    else -> ActivityVisual(colors.field, colors.muted, null)
}

/** Visual for a grouped activity row, driven by the group's first event type. */
fun groupVisual(group: EventTypeGroup, colors: DratenexColors): ActivityVisual =
    activityVisual(group.types.first(), colors)

/** The tile next to each activity row: a vector icon, or a text glyph fallback. */
@Composable
fun ActivityTile(visual: ActivityVisual, fallbackGlyph: String, size: Dp = 34.dp, cornerRadius: Dp = 10.dp, iconSize: Dp = 17.dp) {
    // clip comes before background so the fill is limited to the rounded shape; with the defaults,
    // a 34dp square gets 10dp corners around a centred 17dp icon.
    Box(
        modifier = Modifier.size(size).clip(RoundedCornerShape(cornerRadius)).background(visual.background),
        contentAlignment = Alignment.Center,
    ) {
        // Only the else branch of activityVisual yields a null icon; book_removed shares its
        // neutral colours but still has a drawable.
        if (visual.icon != null) {
            // The tint filter recolours the drawable, so one icon such as ic_paw or ic_pencil can
            // serve any accent; a null contentDescription marks it as decorative.
            Image(
                painter = painterResource(visual.icon),
                contentDescription = null,
                modifier = Modifier.size(iconSize),
                colorFilter = ColorFilter.tint(visual.tint),
            )
        } else {
            // The fallback glyph takes the same tint as an icon would, so it matches the tile's
            // colouring.
            Text(text = fallbackGlyph, color = visual.tint, style = nunito(FontWeight.Bold, 15f, 15.sp))
        }
    }
}
