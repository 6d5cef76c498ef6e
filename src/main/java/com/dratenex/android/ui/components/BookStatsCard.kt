/*
 * Renders a rounded, shadowed card showing four book counters side by side. BookStatsCard builds a
 * fixed list of icon, tint colour and count/label pairs from BookStats and passes each one to
 * StatColumn. A thin divider goes before every column except the first. Colours come from
 * LocalDratenexColors, so the card follows whatever palette is provided above it. The optional
 * click callback reaches only the last column.
 */
package com.dratenex.android.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dratenex.android.R
import com.dratenex.android.model.BookStats
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito
import com.dratenex.android.util.groupThousands

@Composable
fun BookStatsCard(stats: BookStats, onClick: (() -> Unit)? = null) {
    val colors = LocalDratenexColors.current
    // Background is applied after clip so it fills the rounded shape, and padding comes after
    // background so the padded area is coloured too.
    Row(
        Modifier.fillMaxWidth()
            .shadow(2.dp, RoundedCornerShape(16.dp))
            .clip(RoundedCornerShape(16.dp))
            .background(colors.card)
            .padding(horizontal = 8.dp, vertical = 13.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        val items = listOf(
            Triple(R.drawable.ic_stat_reviews, Accent.orange, stats.reviews to "рецензий"),
            Triple(R.drawable.ic_menu_catalog, Accent.blue, stats.shelves to "на полках"),
            Triple(R.drawable.ic_stat_readings, Accent.green, stats.readings to "чтения"),
            Triple(R.drawable.ic_stat_comments, Accent.purple, stats.comments to "комментариев"),
        )
        // With four items, indexes 1 to 3 each get a 1 dp divider, giving three dividers between
        // four columns. The dividers are unweighted, so the four weight-1f columns split the
        // remaining width evenly.
        items.forEachIndexed { index, (icon, color, vc) ->
            if (index > 0) Box(Modifier.width(1.dp).height(46.dp).align(Alignment.CenterVertically).background(colors.lineSoft))
            // Only the last column receives the click handler
            StatColumn(icon, color, vc.first, vc.second, Modifier.weight(1f), onClick = if (index == items.lastIndex) onClick else null)
        }
    }
}

/**
 * Stacks a tinted icon, the formatted count and a label, centred horizontally with 5 dp between
 * them.
 */
@Composable
private fun StatColumn(
    icon: Int,
    color: Color,
    count: Int,
    label: String,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
) {
    val colors = LocalDratenexColors.current

    // The clickable modifier is added only when a handler is supplied, so columns without one get
    // no click handling.
    Column(
        modifier.then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(5.dp)
    ) {
        // A null contentDescription marks the icon as decorative; the label text carries the
        // meaning.
        Image(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            colorFilter = ColorFilter.tint(color)
        )
        Text(
            groupThousands(count),
            color = colors.text,
            style = nunito(FontWeight.ExtraBold, 16F, 16.sp)
        )
        // The label is held to one line with an ellipsis, so a narrow column never wraps it.
        Text(
            label,
            color = colors.mutedSoft,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = nunito(FontWeight.SemiBold, 10f)
        )
    }
}
