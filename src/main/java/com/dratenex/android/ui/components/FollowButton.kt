/*
 * Draws a tappable follow control whose label and colours follow the caller's `following` flag, in
 * one of three looks. Outlined is a single bordered Text that fills orange once following. Pill
 * and PillLarge are a fixed-height Row with theme colours from LocalDratenexColors and an optional
 * leading plus. The button keeps no state of its own, so the caller must flip `following` inside
 * `onClick`.
 */
package com.dratenex.android.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito

@Composable
internal fun FollowButton(
    following: Boolean,
    onClick: () -> Unit,
    look: FollowButtonLook = FollowButtonLook.Outlined,
    followedText: String = "Вы подписаны",
    showPlus: Boolean = false,
    modifier: Modifier = Modifier,
) {
    val c = LocalDratenexColors.current
    // Only the followed caption can be replaced; the not-following caption is always
    // "Подписаться".
    val label = if (following) followedText else "Подписаться"

    when (look) {
        FollowButtonLook.Outlined -> {
            // Мини-кнопка: скруглённый прямоугольник.
            val shape = RoundedCornerShape(15.dp)
            // The clip comes before the background so the fill keeps the rounded corners. The
            // clickable comes before the padding so the padded area also responds to taps.
            Text(
                text = label,
                color = if (following) Color.White else Accent.orange,
                style = nunito(FontWeight.Bold, 12f),
                modifier = modifier
                    .clip(shape)
                    .background(if (following) Accent.orange else Color.Transparent)
                    .border(1.5.dp, Accent.orange, shape)
                    .clickable(onClick = onClick)
                    .padding(horizontal = 13.dp, vertical = 7.dp),
            )
        }
        FollowButtonLook.Pill, FollowButtonLook.PillLarge -> {
            // The radius is half the height, so both ends are fully round: PillLarge is 40dp tall
            // with a 20dp radius, and Pill is 32dp tall with a 16dp radius.
            val large = look == FollowButtonLook.PillLarge
            val radius = if (large) 20.dp else 16.dp
            // With showPlus=true and following=false the padding is 15dp; once following, the plus
            // is hidden and the padding drops back to 13dp.
            val pad = if (showPlus && !following) 15.dp else 13.dp
            Row(
                modifier = modifier
                    .height(if (large) 40.dp else 32.dp)
                    .clip(RoundedCornerShape(radius))
                    .background(if (following) c.field else Accent.orange)
                    .clickable(onClick = onClick)
                    .padding(horizontal = pad),
                horizontalArrangement = Arrangement.spacedBy(5.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (showPlus && !following) {
                    Text("+", color = Color.White, style = nunito(FontWeight.ExtraBold, 14f))
                }
                Text(
                    text = label,
                    color = if (following) c.mutedStrong else Color.White,
                    style = nunito(if (large) FontWeight.ExtraBold else FontWeight.Bold, if (large) 13.5f else 12f),
                )
            }
        }
    }
}
