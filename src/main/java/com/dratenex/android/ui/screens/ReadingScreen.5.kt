package com.dratenex.android.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dratenex.android.model.ReadingCard
import com.dratenex.android.model.ReadingParticipant
import com.dratenex.android.model.ReadingStatus
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito
import com.dratenex.android.util.plural

/**
 * A null maxParticipants means the reading has no seat limit, so no count is shown.
 */
private fun freeSeatsLabel(card: ReadingCard): String {
    val max = card.maxParticipants ?: return "Мест сколько угодно"
    // Clamped so an overbooked reading reads as zero free seats, never negative. With max 5 and 7
    // participants, free is 0.
    val free = (max - card.participantCount).coerceAtLeast(0)
    // The plural form agrees with max, not free, because the noun follows "из max": with max 5 and
    // 3 participants this reads "Свободно 2 из 5 мест".
    return "Свободно $free из $max ${plural(max, "места", "мест", "мест")}"
}

@Composable
private fun CreatorCard(
    status: ReadingStatus,
    isActing: Boolean,
    onStartNow: () -> Unit,
    onFinish: () -> Unit,
    onCancel: () -> Unit,
) {
    // Nothing left for the organizer to do once the reading is over
    if (status == ReadingStatus.Finished || status == ReadingStatus.Cancelled) return

    val colors = LocalDratenexColors.current

    ReadingCardBox {
        Text(
            "Вы организатор",
            style = nunito(FontWeight.Bold, 14f),
            color = colors.text,
        )
        Spacer(Modifier.height(10.dp))

        // Only an open reading can be started early or cancelled. Any other status that reaches
        // this point gets the finish button instead.
        if (status == ReadingStatus.Open) {
            // Both actions are disabled while isActing is true, so a second tap can't fire during
            // a running action.
            WideButton(
                "Начать раньше",
                Accent.green,
                Color.White,
                !isActing,
                onStartNow,
            )
            Spacer(Modifier.height(8.dp))
            // Cancel is plain clickable text rather than a button, keeping it visually weaker than
            // the start action.
            Text(
                "Отменить чтение",
                style = nunito(FontWeight.Bold, 12f),
                color = Accent.red,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(enabled = !isActing, onClick = onCancel)
                    .padding(vertical = 6.dp),
            )
        } else {
            WideButton(
                "Завершить чтение",
                Accent.orange,
                Color.White,
                !isActing,
                onFinish,
            )
        }
    }
}

@Composable
private fun ParticipantsCard(
    card: ReadingCard,
    participants: List<ReadingParticipant>,
    onOpenReview: (Int) -> Unit,
) {
    val colors = LocalDratenexColors.current

    ReadingCardBox {
        Row(
            verticalAlignment = Alignment.Bottom,
            horizontalArrangement = Arrangement.spacedBy(7.dp),
        ) {
            Text(
                "Участники",
                style = nunito(FontWeight.Bold, 14f),
                color = colors.text,
            )
            Text(
                card.participantsLabel,
                style = nunito(FontWeight.SemiBold, 12f),
                color = colors.mutedSoft,
            )
        }
        Spacer(Modifier.height(11.dp))

        // A divider goes only between rows, never above the first one. An empty list shows just
        // the header.
        participants.forEachIndexed { index, participant ->
            if (index > 0) {
                Spacer(Modifier.height(11.dp))
                Box(Modifier.fillMaxWidth().height(1.dp).background(colors.lineSoft))
                Spacer(Modifier.height(11.dp))
            }
            // The reading status is passed down so each row can adapt to it.
            ParticipantRow(participant, card.status, onOpenReview)
        }
    }
}
