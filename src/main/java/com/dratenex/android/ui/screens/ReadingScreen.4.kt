package com.dratenex.android.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.unit.sp
import com.dratenex.android.model.ReadingCard
import com.dratenex.android.model.ReadingStatus
import com.dratenex.android.ui.components.ProgressTrack
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito

/**
 * Shows the user's own progress and one action, picked by the when block below. isActing disables
 * every action here, so a second tap cannot fire while one is in progress.
 */
@Composable
private fun MyProgressCard(
    percent: Int,
    canUpdate: Boolean,
    finished: Boolean,
    hasReview: Boolean,
    cancelled: Boolean,
    isActing: Boolean,
    onUpdateProgress: () -> Unit,
    onWriteReview: () -> Unit,
    onLeave: () -> Unit,
) {
    val colors = LocalDratenexColors.current
    ReadingCardBox {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Bottom,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Text("Мой прогресс", color = colors.text, style = nunito(FontWeight.Bold, 13.5f))
            Text("$percent%", color = Accent.green, style = nunito(FontWeight.ExtraBold, 13f))
        }
        Spacer(Modifier.height(6.dp))
        // The same percent value drives both the label above and the bar, so the two always agree.
        ProgressTrack(progress = percent, barHeight = 8.dp)
        Spacer(Modifier.height(12.dp))

        // Branch order sets priority: cancelled overrides finished, and finished overrides
        // canUpdate, so a cancelled reading never shows a review or update button even if the
        // other flags are true.
        when {
            cancelled -> Text(
                "Чтение отменено", color = colors.mutedSoft,
                style = nunito(FontWeight.SemiBold, 11.5f),
            )
            // The review button label depends only on hasReview; both labels call the same
            // onWriteReview callback.
            finished -> WideButton(
                text = if (hasReview) "Изменить рецензию" else "Оставить рецензию",
                background = Accent.orange, contentColor = Color.White,
                enabled = !isActing, onClick = onWriteReview,
            )
            canUpdate -> WideButton(
                "Обновить прогресс", Accent.green, Color.White,
                enabled = !isActing, onClick = onUpdateProgress,
            )
            else -> Text(
                "Прогресс можно отмечать после начала чтения", color = colors.mutedSoft,
                style = nunito(FontWeight.SemiBold, 11.5f),
            )
        }

        Spacer(Modifier.height(9.dp))
        // The leave action appears in every state, including cancelled and finished, and is
        // blocked only while isActing.
        Text(
            "Выйти из чтения", color = colors.mutedSoft,
            style = nunito(FontWeight.Bold, 11.5f),
            modifier = Modifier.fillMaxWidth()
                .clickable(enabled = !isActing, onClick = onLeave)
                .padding(vertical = 4.dp),
        )
    }
}

/**
 * Shown to a user who is not yet a participant in the reading.
 */
@Composable
private fun JoinCard(card: ReadingCard, isActing: Boolean, onJoin: () -> Unit) {
    val colors = LocalDratenexColors.current
    ReadingCardBox {
        Text(
            "Вы ещё не участвуете", color = colors.text,
            style = nunito(FontWeight.ExtraBold, 15f, lineHeight = 19.5.sp),
        )
        Spacer(Modifier.height(6.dp))
        Text(
            "Присоединитесь, чтобы отмечать прогресс и писать в обсуждение. " +
                "Книга добавится на полку в «Читаю».",
            color = colors.muted, style = nunito(FontWeight.Normal, 12.5f, lineHeight = 19.4.sp),
        )
        Spacer(Modifier.height(13.dp))
        // When card.canJoin is false, no join button is shown at all, and the text below explains
        // why.
        if (card.canJoin) {
            WideButton("Присоединиться", Accent.green, Color.White,
                enabled = !isActing, onClick = onJoin)
            Spacer(Modifier.height(9.dp))
            Text(
                freeSeatsLabel(card), color = colors.mutedSoft,
                style = nunito(FontWeight.SemiBold, 11.5f),
            )
        } else {
            // Any status other than Finished or Cancelled that cannot be joined is reported as
            // having no free seats.
            val label = when (card.status) {
                ReadingStatus.Finished -> "Чтение уже завершено."
                ReadingStatus.Cancelled -> "Чтение отменено."
                else -> "Свободных мест не осталось."
            }
            Text(label, color = colors.mutedSoft,
                style = nunito(FontWeight.SemiBold, 12.5f))
        }
    }
}
