/*
 * Renders one reading session from a ReadingForm as a dark header followed by a scrolling column
 * of cards. Which cards appear depends on whether the viewer is a participant, the creator, both
 * or neither. ReadingScreen only chooses cards and forwards its callbacks, so nothing is kept here
 * but the scroll state. form.card feeds the header, dates, join and organizer cards, while the
 * nullable form.detail supplies the viewer's percent, review and user-book ids, description and
 * participant rows, each falling back to zero, absent or empty. form.isActing disables the join,
 * leave, progress, review and organizer actions together, while ReadingCardBox, WideButton, Plate
 * and ChipPill give the cards a shared shape.
 */
package com.dratenex.android.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratenex.android.R
import com.dratenex.android.model.LibraryBook
import com.dratenex.android.model.ReadingCard
import com.dratenex.android.model.ReadingForm
import com.dratenex.android.model.ReadingParticipant
import com.dratenex.android.model.ReadingStatus
import com.dratenex.android.ui.components.BookCover
import com.dratenex.android.ui.components.ProgressTrack
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito
import com.dratenex.android.util.plural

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
    // session drives every card, while detail below may be null, so each read of it falls back:
    // percent to 0, ids to absent, participants to an empty list.
    val session = form.card
    val detail = form.detail

    Column(modifier = Modifier.fillMaxSize().background(c.background)) {
        // тёмная шапка-сессия
        ReadingHero(session, onBack = onBack, onOpenBook = onOpenBook)

        // Only this column scrolls; the hero above stays fixed, and the 90 dp bottom padding
        // leaves empty space under the last card.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp)
                .padding(bottom = 90.dp),
            verticalArrangement = Arrangement.spacedBy(11.dp),
        ) {
            // The dates card is shown for every viewer and status.
            DatesCard(session)

            // участник видит свой прогресс, остальные — приглашение присоединиться
            if (session.isParticipant) {
                // With detail null, percent is 0, finished is false and canUpdate is false, so the
                // card falls through to the hint that progress starts after reading begins;
                // canUpdate also needs InProgress and a user-book id.
                MyProgressCard(
                    percent = detail?.myPercent ?: 0,
                    canUpdate = session.status == ReadingStatus.InProgress && detail?.myUserBookId != null,
                    finished = (detail?.myPercent ?: 0) >= 100,
                    hasReview = detail?.myReviewId != null,
                    cancelled = session.status == ReadingStatus.Cancelled,
                    isActing = form.isActing,
                    onUpdateProgress = onUpdateProgress,
                    onWriteReview = onWriteReview,
                    onLeave = onLeave,
                )
            } else {
                // A creator who has not joined lands here too and sees both this card and the
                // organizer card.
                JoinCard(session, isActing = form.isActing, onJoin = onJoin)
            }

            // A creator who is also a participant gets the progress card and this one; CreatorCard
            // itself draws nothing once the status is Finished or Cancelled.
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
            // Null, empty and whitespace-only descriptions all skip the organizer note entirely.
            if (!desc.isNullOrBlank()) {
                ReadingCardBox {
                    Text("От организатора", color = c.text, style = nunito(FontWeight.Bold, 14f))
                    Spacer(Modifier.height(8.dp))
                    Text(desc, color = c.mutedStrong, style = nunito(FontWeight.Normal, 12.5f, 19.4.sp))
                }
            }

            // The header count comes from the card while the rows come from detail, so with detail
            // null the card shows the label but no rows.
            ParticipantsCard(
                card = session,
                participants = detail?.participants ?: emptyList(),
                onOpenReview = onOpenParticipantReview,
            )

            // The chat opens for every viewer; canWrite only swaps the pencil button for an arrow
            // and adds a hint.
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
    // The status colour is used only for the status chip at the bottom of the hero.
    val tone = card.status.color
    // background comes before statusBarsPadding, so the dark fill extends behind the status bar
    // while the content itself starts below it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFF2A1E5C))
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
                Text("←", color = Color(0xFFF6F1E6), style = nunito(FontWeight.Bold, 14f))
                Spacer(Modifier.size(6.dp))
                Text("Назад", color = Color(0xFFF6F1E6), style = nunito(FontWeight.Bold, 12f))
            }
            // The weighted spacer takes all free width, pinning the back chip left and the cover
            // right.
            Spacer(Modifier.weight(1f))
            BookCover(card.book.coverUrl, Modifier.size(44.dp), 14.dp)
        }

        Spacer(Modifier.height(14.dp))
        // кикер трио: ЧИТАТЕЛЬСКИЙ АБОНЕМЕНТ · СТАТУС · осталось
        val kicker = buildString {
            append("ЧИТАТЕЛЬСКИЙ АБОНЕМЕНТ")
            append(" · ")
            append(card.status.label.uppercase())
            if (card.status == ReadingStatus.InProgress) {
                append(" · ${card.countdownLabel}")
            }
        }
        // The test tag lets UI tests locate the kicker text directly.
        Text(
            kicker,
            color = Color(0xFFC9BEEA),
            modifier = Modifier.testTag("reading-kicker"),
            letterSpacing = 1.8.sp,
            style = nunito(FontWeight.Bold, 10f),
        )
        Spacer(Modifier.height(6.dp))
        Text(
            card.name,
            color = Color(0xFFF6F1E6),
            letterSpacing = (-0.5).sp,
            style = nunito(FontWeight.ExtraBold, 24f, 29.sp),
        )
        Spacer(Modifier.height(5.dp))
        // Both the author line and the link text share one click target that opens the book.
        Row(
            modifier = Modifier.clickable(onClick = onOpenBook),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // listOfNotNull drops a missing author or year; e.g. "Автор" and 1990 give "Автор ·
            // 1990 ", and the postfix space is added even when both are null.
            Text(listOfNotNull(card.book.author, card.book.year).joinToString(" · ", postfix = " "), color = Color(0xFFC9BEEA),
                style = nunito(FontWeight.Normal, 11.5f))
            Text("открыть книгу →", color = Color(0xFFF6F1E6),
                style = nunito(FontWeight.ExtraBold, 11.5f))
        }
        Spacer(Modifier.height(14.dp))
        // чипы: участники / статус / срок
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            ChipPill(card.participantsLabel, Color.White.copy(alpha = 0.16f), Color(0xFFF6F1E6))
            // Only this chip takes the status tone, at 0.9 alpha, with white text.
            ChipPill(card.status.label, tone.copy(alpha = 0.9f), Color.White)
            ChipPill("${card.startLabel} – ${card.endLabel}", Color.White.copy(alpha = 0.16f), Color(0xFFF6F1E6))
        }
    }
}


/** A small capsule of text on the hero. */
@Composable
private fun ChipPill(text: String, background: Color, color: Color) {
    // A 999 dp corner radius exceeds any chip height, so both ends stay fully round whatever the
    // text size.
    Text(
        text,
        modifier = Modifier.clip(RoundedCornerShape(999.dp)).background(background)
            .padding(horizontal = 10.dp, vertical = 5.dp),
        color = color,
        style = nunito(FontWeight.Bold, 10.5f),
    )
}

/**
 * Shows start, end and an optional countdown as equal-width plates, then the session's overall
 * progress with its own orange track.
 */
@Composable
private fun DatesCard(card: ReadingCard) {
    val c = LocalDratenexColors.current
    // Only the kind "before_start" turns the countdown blue; every other kind uses green.
    val countdownColor = if (card.countdownKind == "before_start") Accent.blue else Accent.green
    // Elevation 4 dp lifts this card above the others, which use the default 2 dp.
    ReadingCardBox(4.dp) {
        Row(horizontalArrangement = Arrangement.spacedBy(9.dp), verticalAlignment = Alignment.Top) {
            Plate("Начало", card.startLabel, c.field, c.mutedSoft, c.text, Modifier.weight(1f))
            Plate("Конец", card.endLabel, c.field, c.mutedSoft, c.text, Modifier.weight(1f))
            // With a blank countdown the row holds two plates at half width each; otherwise three
            // share it in thirds.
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
            // Progress 0 shows "не начат" in the muted colour; e.g. 45 shows "45%" in orange.
            Text(
                if (card.progress == 0) "не начат" else "${card.progress}%",
                color = if (card.progress == 0) c.mutedSoft else Accent.orange,
                style = nunito(FontWeight.ExtraBold, 12f),
            )
        }
        Spacer(Modifier.height(5.dp))
        ProgressTrack(card.progress, heightDp = 8.dp, color = Accent.orange)
    }
}

/**
 * Shows the viewer's own percent and one action chosen by priority, plus a leave link that is
 * always present.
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
        ProgressTrack(progress = percent, heightDp = 8.dp)
        Spacer(Modifier.height(12.dp))

        // Order matters: cancelled wins over finished, so a cancelled session at 100% shows the
        // notice instead of the review button, and finished wins over canUpdate, so at 100% the
        // update button is replaced by the review button.
        when {
            cancelled -> Text(
                "Чтение отменено", color = colors.mutedSoft,
                style = nunito(FontWeight.SemiBold, 11.5f),
            )
            // Writing and editing share the onWriteReview callback; only the label depends on
            // hasReview.
            finished -> WideButton(
                text = if (hasReview) "Изменить рецензию" else "Оставить рецензию",
                containerColor = Accent.orange, contentColor = Color.White,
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
        // The leave link stays visible even for cancelled sessions and is disabled only while an
        // action is running.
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
 * For non-participants: offers the join button when card.canJoin allows it, otherwise explains why
 * joining is closed.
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
        if (card.canJoin) {
            WideButton("Присоединиться", Accent.green, Color.White,
                enabled = !isActing, onClick = onJoin)
            Spacer(Modifier.height(9.dp))
            Text(
                freeSeatsLabel(card), color = colors.mutedSoft,
                style = nunito(FontWeight.SemiBold, 11.5f),
            )
        } else {
            // Any status other than Finished or Cancelled with canJoin false is reported as having
            // no free seats.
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

/**
 * Builds the seats line under the join button; a null maximum means no limit.
 */
private fun freeSeatsLabel(card: ReadingCard): String {
    val max = card.maxParticipants ?: return "Мест сколько угодно"
    // Coerced so an over-full session shows 0 rather than a negative count; e.g. max 10 with 12
    // joined gives free 0.
    val free = (max - card.participantCount).coerceAtLeast(0)
    // The word form is chosen by plural from max, not from free; e.g. max 10 with 7 joined gives
    // "Свободно 3 из 10" plus the form picked for 10.
    return "Свободно $free из $max ${plural(max, "места", "мест", "мест")}"
}

/**
 * Organizer actions: an Open session can be started early or cancelled, and any other active
 * status offers only finishing.
 */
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

        if (status == ReadingStatus.Open) {
            // The fourth positional argument is enabled, so the button is dimmed and inert while
            // isActing.
            WideButton(
                "Начать раньше",
                Accent.green,
                Color.White,
                !isActing,
                onStartNow,
            )
            Spacer(Modifier.height(8.dp))
            // Cancelling is a red text link rather than a button, with the same isActing guard.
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

/**
 * Lists participant rows under a header that repeats the card's participant label; an empty list
 * leaves only the header.
 */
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

        // The divider and its spacing are drawn only before rows after the first, so nothing sits
        // above the first row or below the last.
        participants.forEachIndexed { index, participant ->
            if (index > 0) {
                Spacer(Modifier.height(11.dp))
                Box(Modifier.fillMaxWidth().height(1.dp).background(colors.lineSoft))
                Spacer(Modifier.height(11.dp))
            }
            ParticipantRow(participant, card.status, onOpenReview)
        }
    }
}

// Avatar, name, reading progress and an optional review action for one participant.
@Composable
private fun ParticipantRow(participant: ReadingParticipant, status: ReadingStatus, onOpenReview: (Int) -> Unit) {
    // The status line follows a priority: finished first, then any nonzero progress, then not
    // started.
    val c = LocalDratenexColors.current
    Row(verticalAlignment = Alignment.CenterVertically) {
        BookCover(participant.avatarUrl, Modifier.size(34.dp), 17.dp)
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f)) {
            Text(participant.userName, color = c.text, style = nunito(FontWeight.Bold, 12.5f))
            when {
                // A rating, when present, is appended; e.g. rating 5 gives "Дочитал · оценка 5".
                participant.finished -> Text(
                    listOfNotNull("Дочитал", participant.rating?.let { "оценка $it" }).joinToString(" · "),
                    color = Accent.green, style = nunito(FontWeight.SemiBold, 11f)
                )
                participant.percent > 0 -> {
                    Spacer(Modifier.height(6.dp))
                    ProgressTrack(participant.percent, heightDp = 6.dp)
                }
                else -> Text(
                    if (participant.isCreator) "организатор · ещё не начал" else "ещё не начал",
                    color = c.mutedSoft, style = nunito(FontWeight.SemiBold, 11f)
                )
            }
        }
        // Copied into a local val so the null check smart-casts it to Int inside the click lambda
        // below.
        val reviewId = participant.reviewId
        // Reviews become openable only after the session is Finished; before that the chip has no
        // click action. Without a review, only percents 1 to 99 show a number, so 0 and 100 show
        // nothing here.
        when {
            reviewId != null && status == ReadingStatus.Finished -> {
                Spacer(Modifier.width(10.dp))
                ReviewChip("Посмотреть", Accent.green) { onOpenReview(reviewId) }
            }
            reviewId != null -> {
                Spacer(Modifier.width(10.dp))
                ReviewChip("Рецензия есть", c.mutedSoft, null)
            }
            participant.percent in 1..99 -> {
                Spacer(Modifier.width(10.dp))
                Text("${participant.percent}%", color = c.muted, style = nunito(FontWeight.Bold, 11.5f))
            }
        }
    }
}

// Small tinted label; clickable only when an action is given.
@Composable
private fun ReviewChip(label: String, color: Color, onClick: (() -> Unit)?) {
    // then adds clickable only when an action is given, after clip so the ripple follows the
    // rounded shape.
    Text(
        label,
        modifier = Modifier
            .clip(RoundedCornerShape(11.dp))
            .background(color.copy(alpha = 0.12f))
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(horizontal = 9.dp, vertical = 4.dp),
        color = color,
        style = nunito(FontWeight.Bold, 10.5f)
    )
}

// A full-width action button and the card container that the reading screen's cards are drawn in.
@Composable
private fun WideButton(text: String, containerColor: Color, contentColor: Color, enabled: Boolean, onClick: () -> Unit) =
    Box(
        Modifier
            .fillMaxWidth().height(46.dp).clip(RoundedCornerShape(23.dp))
            .background(if (enabled) containerColor else containerColor.copy(alpha = 0.5f))
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center
    ) { Text(text, color = contentColor, style = nunito(FontWeight.Bold, 14.5f)) }

/**
 * Shadow comes before clip so it is drawn outside the rounded shape; clickable sits after clip and
 * before padding, so the whole card, padding included, is one rounded tap target.
 */
@Composable
private fun ReadingCardBox(
    elevation: Dp = 2.dp,
    onClick: (() -> Unit)? = null,
    content: @Composable () -> Unit
) {
    val c = LocalDratenexColors.current
    Column(
        Modifier
            .fillMaxWidth().shadow(elevation, RoundedCornerShape(16.dp))
            .clip(RoundedCornerShape(16.dp)).background(c.card)
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(13.dp)
    ) { content() }
}

// The discussion card and a labelled plate.
@Composable
private fun DiscussionCard(count: Int, canWrite: Boolean, onOpen: () -> Unit) {
    // The whole card opens the chat through ReadingCardBox, and the pencil button calls the same
    // onOpen, so both targets lead to one place.
    val colors = LocalDratenexColors.current
    ReadingCardBox(onClick = onOpen) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(7.dp)) {
            Text("Обсуждение", color = colors.text, style = nunito(FontWeight.Bold, 14f))
            // The message count is shown as given, including 0.
            Text("$count", color = colors.mutedSoft, style = nunito(FontWeight.SemiBold, 12f))
            Spacer(Modifier.weight(1f))
            if (canWrite) {
                Box(
                  modifier = Modifier.size(32.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(Accent.orangeSoft)
                    .clickable(onClick = onOpen),
                  contentAlignment = Alignment.Center,
                ) {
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
        // Non-writers get a hint below the row in place of the pencil button.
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

/**
 * A label over a single-line value; long values are cut with an ellipsis, which matters when three
 * plates share one row.
 */
@Composable
private fun Plate(
  label: String,
  value: String,
  background: Color,
  labelColor: Color,
  valueColor: Color,
  modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first, so a weight passed from DatesCard is applied before clip,
    // background and padding.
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
        Text(
            value,
            color = valueColor,
            style = nunito(FontWeight.ExtraBold, 12.5f),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
