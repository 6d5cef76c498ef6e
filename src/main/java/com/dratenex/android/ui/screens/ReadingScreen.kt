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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratenex.android.model.ReadingCard
import com.dratenex.android.model.ReadingForm
import com.dratenex.android.model.ReadingParticipant
import com.dratenex.android.model.ReadingStatus
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito

/**
 * Экран читательского абонемента: статус сессии карточками + действия участника.
 */
@Composable
fun ReadingScreen(
    form: ReadingForm,
    onBack: () -> Unit,
    onJoin: () -> Unit,
    onLeave: () -> Unit,
    onUpdateProgress: () -> Unit,
    onOpenChat: () -> Unit,
    onOpenBook: () -> Unit,
    onWriteReview: () -> Unit,
    onOpenParticipantReview: (userId: Int) -> Unit,
    onStartNow: () -> Unit,
    onFinish: () -> Unit,
    onCancel: () -> Unit,
) {
    val c = LocalDratenexColors.current
    val session = form.card
    val detail = form.detail

    Column(modifier = Modifier.fillMaxSize().background(c.background)) {
        // тёмная шапка-сессия
        ReadingHero(session, onBack = onBack, onOpenBook = onOpenBook)

        // The bottom padding of 90.dp keeps the last card from ending flush at the bottom edge;
        // padding is applied after verticalScroll, so it scrolls with the content.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp)
                .padding(bottom = 90.dp),
            verticalArrangement = Arrangement.spacedBy(11.dp),
        ) {
            DatesCard(session)

            // участник видит свой прогресс, остальные — приглашение присоединиться
            if (session.isParticipant) {
                MyProgressCard(
                    percent = detail?.myPercent ?: 0,
                    inProgress = session.status == ReadingStatus.InProgress && detail?.myUserBookId != null,
                    done = (detail?.myPercent ?: 0) >= 100,
                    hasReview = detail?.myReviewId != null,
                    cancelled = session.status == ReadingStatus.Cancelled,
                    isActing = form.isActing,
                    onUpdateProgress = onUpdateProgress,
                    onWriteReview = onWriteReview,
                    onLeave = onLeave,
                )
            } else {
                JoinCard(session, isActing = form.isActing, onJoin = onJoin)
            }

            // Shown in addition to the participant or join card, so a creator sees both their own
            // participation block and the management actions.
            if (session.isCreator) {
                CreatorCard(
                    status = session.status,
                    isActing = form.isActing,
                    onStartNow = onStartNow,
                    onFinish = onFinish,
                    onCancel = onCancel,
                )
            }

            val desc = detail?.description
            // isNullOrBlank also hides a description made of whitespace only, so an empty
            // organiser block never appears.
            if (!desc.isNullOrBlank()) {
                ReadingCardBox {
                    Text("От организатора", color = c.text, style = nunito(FontWeight.Bold, 14f))
                    Spacer(Modifier.height(8.dp))
                    Text(desc, color = c.mutedStrong, style = nunito(FontWeight.Normal, 12.5f, 19.4.sp))
                }
            }

            ParticipantsCard(
                card = session,
                participants = detail?.participants ?: emptyList(),
                onOpenReview = onOpenParticipantReview,
            )

            // The card always opens the chat, so non-participants can read it too; canWrite
            // changes only the button label.
            DiscussionCard(
                count = session.messagesCount,
                // писать могут участники и создатель
                canWrite = session.isParticipant || session.isCreator,
                onOpen = onOpenChat,
            )
        }
    }
}

// ---------------- hero ----------------

@Composable
private fun ReadingHero(card: ReadingCard, onBack: () -> Unit, onOpenBook: () -> Unit) {
    // Computed once and used both for the cover shadow and for the status chip, so the two colours
    // always match.
    val tone = statusTone(card.status)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(tint("#2A1E5C", card.coverColor.tint(0.85f)))
            .statusBarsPadding()
            .padding(horizontal = 16.dp, vertical = 14.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // чип «назад»
            Row(
                modifier = Modifier
                    .clip(RoundedCornerShape(999.dp))
                    .background(Color.White.copy(alpha = 0.14f))
                    .clickable(onClick = onBack)
                    .padding(horizontal = 14.dp, vertical = 9.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(BiIcons.ArrowLeft, null, tint = Color(0xFFF6F1E6), modifier = Modifier.size(18.dp))
                Spacer(Modifier.size(6.dp))
                Text("Назад", color = Color(0xFFF6F1E6), style = nunito(FontWeight.Bold, 12f))
            }
            Spacer(Modifier.weight(1f))
            CoverSquare(
                hue = card.coverColor.hue, initials = card.coverColor.initials,
                size = 44.dp, corner = 14.dp, fontSize = 20, shadowHue = tone.border,
            )
        }

        Spacer(Modifier.height(14.dp))
        // кикер трио: ЧИТАТЕЛЬСКИЙ АБОНЕМЕНТ · СТАТУС · осталось
        val kicker = buildString {
            append("ЧИТАТЕЛЬСКИЙ АБОНЕМЕНТ")
            append(" · ")
            append(statusLabel(card.status).uppercase())
            // The days left appear only for a running session; upcoming, finished and cancelled
            // sessions show just the status.
            if (card.status == ReadingStatus.InProgress) {
                append(" · ${daysLeft(card.endDate)} дн.")
            }
        }
        Text(
            kicker,
            color = Color(0xFFC9BEEA),
            modifier = Modifier.testTag("reading-kicker"),
            letterSpacing = 1.8.sp,
            style = nunito(FontWeight.Bold, 10f),
        )
        Spacer(Modifier.height(6.dp))
        Text(
            card.clubTitle,
            color = Color(0xFFF6F1E6),
            letterSpacing = (-0.5).sp,
            style = nunito(FontWeight.ExtraBold, 24f, 29.sp),
        )
        Spacer(Modifier.height(5.dp))
        Row(
            modifier = Modifier.clickable(onClick = onOpenBook),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("${card.clubAuthor} · ${card.clubYear} ", color = Color(0xFFC9BEEA),
                style = nunito(FontWeight.Normal, 11.5f))
            Text("открыть книгу →", color = Color(0xFFF6F1E6),
                style = nunito(FontWeight.ExtraBold, 11.5f))
        }
        Spacer(Modifier.height(14.dp))
        // чипы: участники / статус / срок
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            ChipPill("${card.participantsCount} участников", Color.White.copy(alpha = 0.16f), Color(0xFFF6F1E6))
            ChipPill(statusLabel(card.status), tone.bg.copy(alpha = 0.9f), tone.fg)
            ChipPill(dateRangeLabel(card.startDate, card.endDate), Color.White.copy(alpha = 0.16f), Color(0xFFF6F1E6))
        }
    }
}

// ---------------- карточки ----------------

@Composable
private fun ParticipantsCard(
    card: ReadingCard,
    participants: List<ReadingParticipant>,
    onOpenReview: (Int) -> Unit,
) {
    val c = LocalDratenexColors.current
    ReadingCardBox {
        // The header count comes from card.participantsCount, not from participants.size, so it
        // can differ from the number of rows listed.
        Text("Участники (${card.participantsCount})", color = c.text,
            style = nunito(FontWeight.Bold, 14f))
        Spacer(Modifier.height(11.dp))
        if (participants.isEmpty()) {
            Text("Пока никого.", color = c.mutedSoft, style = nunito(FontWeight.Normal, 11.5f))
        } else {
            participants.forEach { p ->
                val canReview = card.status != ReadingStatus.Upcoming
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("reading-participant-${p.id}")
                        .then(
                            if (canReview) Modifier.clickable { onOpenReview(p.id) } else Modifier
                        )
                        .padding(vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Avatar(p.name, size = 32.dp)
                    Spacer(Modifier.size(9.dp))
                    Column(modifier = Modifier.weight(1f)) {
                        Text(p.name, color = c.text, style = nunito(FontWeight.Bold, 11.5f))
                        Text("@${p.username}", color = c.mutedSoft, style = nunito(FontWeight.Normal, 10.5f))
                    }
                    // дочитавшим — ник и подпись совместимости, если они есть, иначе ✓
                    if (p.progress >= 100) {
                        val sub = compatSubtitle(p)
                        val nick = compatNick(p)
                        // The nickname and subtitle are shown only as a pair; if either is null
                        // the row falls back to the check mark, so a half-filled block never
                        // appears.
                        if (sub != null && nick != null) {
                            Column(horizontalAlignment = Alignment.End) {
                                Text(nick, color = c.text, style = nunito(FontWeight.ExtraBold, 10.5f))
                                Text(sub, color = c.mutedSoft, style = nunito(FontWeight.Normal, 10f))
                            }
                        } else {
                            Text("✓", color = c.green, style = nunito(FontWeight.Bold, 11.5f))
                        }
                    } else {
                        Column(modifier = Modifier.width(56.dp)) {
                            Text("${p.progress}%", color = c.mutedSoft, style = nunito(FontWeight.Normal, 10f))
                            Spacer(Modifier.height(3.dp))
                            ProgressBar(p.progress, height = 5.dp)
                        }
                    }
                }
            }
        }
    }
}

/** Карточка обсуждения: число сообщений и кнопка перехода в чат. */
@Composable
private fun DiscussionCard(count: Int, canWrite: Boolean, onOpen: () -> Unit) {
    val c = LocalDratenexColors.current
    ReadingCardBox(29.dp, onOpen) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(BiIcons.Chat, null, tint = c.primary, modifier = Modifier.size(16.dp))
            Spacer(Modifier.size(8.dp))
            Text("Обсуждение", color = c.text, style = nunito(FontWeight.Bold, 15f),
                modifier = Modifier.weight(1f))
            Text("›", color = c.mutedSoft, style = nunito(FontWeight.Bold, 16f))
        }
        Spacer(Modifier.height(9.dp))
        // Zero and negative counts both show the empty-chat text; any positive count is printed
        // with the same word form.
        Text(
            if (count > 0) "$count сообщений" else "Здесь ещё нет сообщений.",
            color = c.mutedStrong,
            style = nunito(FontWeight.SemiBold, 11.5f),
        )
        Spacer(Modifier.height(10.dp))
        // The button and the whole card both call onOpen, so a tap on either one opens the same
        // chat.
        Box(modifier = Modifier.width(196.dp).height(40.dp).clip(RoundedCornerShape(10.dp))
            .background(c.primary).clickable(onClick = onOpen).testTag("open-reading-chat"),
            contentAlignment = androidx.compose.ui.Alignment.Center) {
            Text(if (canWrite) "Перейти к обсуждению" else "Открыть чат", color = Color.White,
                style = nunito(FontWeight.Bold, 12f))
        }
    }
}
