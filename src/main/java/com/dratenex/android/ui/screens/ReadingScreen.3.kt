package com.dratenex.android.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dratenex.android.model.ReadingCard
import com.dratenex.android.ui.components.ProgressTrack
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito

@Composable
private fun DatesCard(card: ReadingCard) {
    val c = LocalDratenexColors.current
    // Any countdown kind other than "before_start" falls to green, including unknown or empty
    // kinds.
    val countdownColor = if (card.countdownKind == "before_start") Accent.blue else Accent.green
    ReadingCardBox(4.dp) {
        Row(horizontalArrangement = Arrangement.spacedBy(9.dp), verticalAlignment = Alignment.Top) {
            Plate("Начало", card.startLabel, c.field, c.mutedSoft, c.text, Modifier.weight(1f))
            Plate("Конец", card.endLabel, c.field, c.mutedSoft, c.text, Modifier.weight(1f))
            // The third plate appears only when the countdown label has non-whitespace text, so
            // the row holds two or three equal-weight plates; a blank label leaves start and end
            // sharing the width in halves.
            if (card.countdownLabel.isNotBlank()) {
                Plate(
                    card.countdownTitle,
                    card.countdownLabel,
                    countdownColor.copy(alpha = 0.12f),
                    countdownColor,
                    countdownColor,
                    Modifier.weight(1f),
                )
            }
        }
        Spacer(Modifier.height(12.dp))
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Bottom,
        ) {
            Text("Общий прогресс", color = c.mutedStrong, style = nunito(FontWeight.Bold, 12f))
            // Zero progress shows the words "не начат" in a muted colour instead of "0%"; every
            // other value, including negatives, prints as a percentage in orange.
            Text(
                if (card.progress == 0) "не начат" else "${card.progress}%",
                color = if (card.progress == 0) c.mutedSoft else Accent.orange,
                style = nunito(FontWeight.ExtraBold, 12f),
            )
        }
        Spacer(Modifier.height(5.dp))
        // The bar reuses the same progress value as the label above, so both always agree.
        ProgressTrack(card.progress, height = 8.dp, color = Accent.orange)
    }
}
