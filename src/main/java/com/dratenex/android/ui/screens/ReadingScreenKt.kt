package com.dratenex.android.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dratenex.android.R
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito

// This file shows part of the ReadingScreen top-level functions: the discussion card and a labelled plate.
// Used here, declared in another part:
//   private fun ReadingCardBox(inset: Dp = default, onClick: () -> Unit, content: @Composable () -> Unit)
@Composable
private fun DiscussionCard(count: Int, canWrite: Boolean, onOpen: () -> Unit) {
    val colors = LocalDratenexColors.current
    // The whole card and the pencil badge both call onOpen, so tapping anywhere opens the
    // discussion whether or not the user can write.
    ReadingCardBox(onClick = onOpen) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(7.dp)) {
            Text("Обсуждение", color = colors.text, style = nunito(FontWeight.Bold, 14f))
            Text("$count", color = colors.mutedSoft, style = nunito(FontWeight.SemiBold, 12f))
            // Weighted spacer takes the leftover width, pushing the badge or chevron to the right
            // edge while title and count stay left.
            Spacer(Modifier.weight(1f))
            if (canWrite) {
                // 32dp box clipped with a 16dp radius gives a full circle.
                Box(
                  modifier = Modifier.size(32.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(Accent.orangeSoft)
                    .clickable(onClick = onOpen),
                  contentAlignment = Alignment.Center,
                ) {
                    // No content description: the badge repeats the card's own action, so screen
                    // readers get the title text instead.
                    Image(
                      painter = painterResource(R.drawable.ic_pencil),
                      contentDescription = null,
                      modifier = Modifier.size(15.dp),
                      colorFilter = ColorFilter.tint(Accent.orangeLink),
                    )
                }
            } else {
                Text("›", color = colors.mutedSoft, style = nunito(FontWeight.Normal, 18f))
            }
        }
        // Non-writers get an explanation line below the row, matching the chevron shown in place
        // of the pencil.
        if (!canWrite) {
            Spacer(Modifier.height(8.dp))
            Text(
              "Писать в обсуждение могут участники",
              color = colors.mutedSoft,
              style = nunito(FontWeight.SemiBold, 11.5f),
            )
        }
    }
}

@Composable
private fun Plate(
  label: String,
  value: String,
  background: Color,
  labelColor: Color,
  valueColor: Color,
  modifier: Modifier = Modifier,
) {
    // Clip comes before background so the fill follows the rounded corners; padding comes last so
    // it sits inside the filled shape. A caller's modifier is applied first, so its size or weight
    // wraps the clipped plate.
    Column(
        modifier =
            modifier
                .clip(RoundedCornerShape(12.dp))
                .background(background)
                .padding(horizontal = 11.dp, vertical = 9.dp),
        verticalArrangement = Arrangement.Top,
    ) {
        Text(label, color = labelColor, style = nunito(FontWeight.SemiBold, 10.5f))
        Spacer(Modifier.height(3.dp))
        // Value is kept to one line with an ellipsis so a long value can't grow the plate's
        // height.
        Text(
            value,
            color = valueColor,
            style = nunito(FontWeight.ExtraBold, 12.5f),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
