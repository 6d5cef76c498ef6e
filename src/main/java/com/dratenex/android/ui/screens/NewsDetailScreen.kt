/*
 * Renders one news post as a full-screen view: a header row with a back control and heading, a
 * thin divider, then a scrolling column with the post's date label, title, an accent bar, body
 * text and an optional source link. Navigation is left to the caller, since the back arrow calls
 * onBack and the source label calls onOpenSource. The screen keeps no state of its own beyond the
 * scroll position. Colors come from LocalDratenexColors, so the screen follows the active theme,
 * while highlights use fixed Accent colors.
 */
package com.dratenex.android.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dratenex.android.model.NewsPost
import com.dratenex.android.ui.components.HeaderSurface
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.DratenexType
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito

@Composable
fun NewsDetailScreen(
    post: NewsPost,
    onBack: () -> Unit,
    onOpenSource: () -> Unit,
) {
    val colors = LocalDratenexColors.current
    Column(Modifier.fillMaxSize().background(colors.card)) {
        HeaderSurface(colors.card) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(start = 18.dp, top = 0.dp, end = 18.dp, bottom = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The arrow glyph itself is the click target, with no extra padding around it, so
                // its touch area is only as large as the text.
                Text("←", color = colors.muted, style = nunito(FontWeight.Normal, 22f), modifier = Modifier.clickable(onClick = onBack))
                Text("Новость", color = colors.text, style = DratenexType.sectionTitle)
            }
        }
        // A full-width 1dp rule in the line color separates the header from the scrolling content.
        Box(Modifier.fillMaxWidth().height(1.dp).background(colors.line))

        // Because verticalScroll comes before padding, the padding scrolls with the content, and
        // the 90dp bottom padding leaves empty space after the last item.
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(start = 20.dp, top = 18.dp, end = 20.dp, bottom = 90.dp)
        ) {
            Text(post.createdLabel, color = Accent.brownMuted, style = nunito(FontWeight.SemiBold, 12f))
            Text(
                post.title,
                color = colors.text,
                style = nunito(FontWeight.ExtraBold, 22f, 27.5.sp),
                modifier = Modifier.padding(top = 7.dp)
            )
            // A short 44x3dp orange bar with rounded corners sits under the title.
            Box(
                Modifier.padding(top = 14.dp).width(44.dp).height(3.dp)
                    .clip(RoundedCornerShape(2.dp)).background(Accent.orange)
            )
            // The excerpt is used when the full text is empty or only whitespace; if both are
            // blank, the Text shows nothing.
            val body = post.text.ifBlank { post.excerpt }
            Text(
                body,
                color = colors.mutedStrong,
                style = nunito(FontWeight.Normal, 13.5f, 22.95.sp),
                modifier = Modifier.padding(top = 16.dp)
            )
            // The spacer and link appear only when sourceLabel is non-null, and a non-null label
            // is shown even when sourceUrl is blank.
            post.sourceLabel?.let { label ->
                Spacer(Modifier.height(20.dp))
                // A blank sourceUrl both dims the label and disables the click below, so
                // onOpenSource is called only when a URL is present.
                val linkColor = if (post.sourceUrl.isNotBlank()) Accent.orangeLink else colors.mutedSoft
                // Clip comes before clickable, so the press ripple stays inside the rounded shape.
                Text(
                    label,
                    color = linkColor,
                    style = nunito(FontWeight.SemiBold, 12f),
                    modifier = Modifier.clip(RoundedCornerShape(12.dp)).clickable(enabled = post.sourceUrl.isNotBlank(), onClick = onOpenSource).padding(vertical = 4.dp)
                )
            }
        }
    }
}
