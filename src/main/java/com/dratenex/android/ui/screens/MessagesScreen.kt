/*
 * Draws the messages screen: a header with a back arrow, a title with the unread total and a
 * search field, then either the chat thread list or the reader search results, chosen by
 * form.isSearchMode. All state is read from MessagesForm, and every user action leaves through a
 * callback, so the screen keeps no state of its own. Thread rows are tinted when unread and carry
 * a count badge. Recipient rows split navigation: the name opens the profile and the button opens
 * or starts a chat. CenterMessage stands in for a list in the empty, loading and short-query
 * states of both branches.
 */
package com.dratenex.android.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight.Companion.Bold
import androidx.compose.ui.text.font.FontWeight.Companion.ExtraBold
import androidx.compose.ui.text.font.FontWeight.Companion.Normal
import androidx.compose.ui.text.font.FontWeight.Companion.SemiBold
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratenex.android.model.ChatThread
import com.dratenex.android.model.Recipient
import com.dratenex.android.ui.MessagesForm
import com.dratenex.android.ui.components.DratenexTextField
import com.dratenex.android.ui.components.BookCover
import com.dratenex.android.ui.components.HeaderSurface
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito

/**
 * Backgrounds for unread thread rows. ThreadRow picks one by c.isDark, and read rows fall back to
 * the theme background.
 */
private val UnreadRowLight = Color(0xFFFFFAF3)
private val UnreadRowDark = Color(0xFF2A241C)
/**
 * Extra empty space after the last item. Both lists use it, so their ends line up.
 */
private val ListBottomPadding = 90.dp

@Composable
fun MessagesScreen(
    form: MessagesForm,
    onBack: () -> Unit,
    onQueryChange: (String) -> Unit,
    onClearQuery: () -> Unit,
    onOpenThread: (ChatThread) -> Unit,
    onOpenRecipient: (Recipient) -> Unit,
    onOpenProfile: (id: Int, name: String) -> Unit,
) {
    // c is the current theme colour set, read from the LocalDratenexColors composition local. Each
    // composable below reads it the same way.
    val c = LocalDratenexColors.current
    Column(Modifier.fillMaxSize().background(c.background)) {
        // Header + поиск.
        HeaderSurface(c.card) {
            Column(Modifier.padding(start = 16.dp, end = 16.dp, bottom = 11.dp)) {
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    // Кнопка «←» возвращает на предыдущий экран.
                    Text("←", modifier = Modifier.clickable { onBack() }, style = nunito(Normal, 20f), color = c.muted)
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Bottom) {
                        Text("Сообщения", style = nunito(ExtraBold, 18f), color = c.text)
                        // The total is hidden when it is zero and during search. For example,
                        // unreadTotal = 3 in list mode shows an orange "3" beside the title, and
                        // the same value while searching shows nothing.
                        if (form.unreadTotal > 0 && !form.isSearchMode) {
                            Text("${form.unreadTotal}", style = nunito(ExtraBold, 13f), color = Accent.orange)
                        }
                    }
                }
                Spacer(Modifier.height(11.dp))
                // In search mode the field switches to the card fill with an orange border. The
                // trailing "×" appears only for a non-blank query, so a query of spaces shows no
                // clear button.
                DratenexTextField(
                    value = form.query,
                    onValueChange = onQueryChange,
                    placeholder = "Найти читателя",
                    height = 38.dp,
                    background = if (form.isSearchMode) c.card else c.field,
                    borderColor = if (form.isSearchMode) Accent.orange else null,
                    textStyle = nunito(SemiBold, 13f),
                    leadingIcon = {
                        Text("○", style = nunito(Bold, 14f), color = c.muted)
                    },
                    trailingIcon = {
                        if (form.query.isNotBlank()) {
                            Text(
                                "×",
                                modifier = Modifier.clickable { onClearQuery() },
                                style = nunito(Bold, 15f),
                                color = c.muted,
                            )
                        }
                    },
                )
            }
        }
        // A one-dp line that separates the header from whichever content branch follows.
        Box(Modifier.fillMaxWidth().height(1.dp).background(c.line))

        // Only the mode flag picks the branch. The query text itself is checked again inside
        // RecipientResults.
        if (form.isSearchMode) {
            RecipientResults(form, onOpenRecipient, onOpenProfile)
        } else {
            ThreadList(form, onOpenThread)
        }
    }
}

@Composable
private fun ThreadList(
    form: MessagesForm,
    onOpenThread: (ChatThread) -> Unit,
) {
    val c = LocalDratenexColors.current
    // With no threads the list is skipped entirely. The placeholder shows "Загружаем…" while
    // loading and otherwise form.emptyMessage. A load with threads already present keeps showing
    // the old rows.
    if (form.threads.isEmpty()) {
        CenterMessage(if (form.isLoading) "Загружаем…" else form.emptyMessage)
        return
    }
    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(bottom = ListBottomPadding),
    ) {
        // Keying by thread id keeps each row's state tied to its thread when the list reorders.
        // Dividers go only between rows: with 3 threads, indices 0 and 1 get one and index 2
        // (lastIndex) does not.
        itemsIndexed(form.threads, key = { _, t -> t.id }) { i, thread ->
            ThreadRow(thread) { onOpenThread(thread) }
            if (i < form.threads.lastIndex) Box(Modifier.fillMaxWidth().height(1.dp).background(c.line))
        }
    }
}

@Composable
internal fun ThreadRow(thread: ChatThread, onClick: () -> Unit) {
    val c = LocalDratenexColors.current
    val unread = thread.isUnread
    Row(
        Modifier
            .fillMaxWidth()
            .background(
                when {
                    !unread -> c.background
                    c.isDark -> UnreadRowDark
                    else -> UnreadRowLight
                },
            )
            .clickable { onClick() }
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(11.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A corner of half the 46 dp size makes the avatar a circle.
        BookCover(url = thread.avatarUrl, modifier = Modifier.size(46.dp), radiusDp = 23.dp)
        Column(Modifier.weight(1f)) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Bottom) {
                // The name takes the remaining width through weight(1f) and ellipsizes on one
                // line. The time label keeps its natural width at the right.
                Text(
                    thread.userName,
                    modifier = Modifier.weight(1f),
                    style = nunito(if (unread) ExtraBold else Bold, 13.5f),
                    color = c.text,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(thread.timeLabel, style = nunito(SemiBold, 10.5f), color = c.mutedSoft)
            }
            Spacer(Modifier.height(3.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    buildAnnotatedString {
                        // A blank preview, including whitespace only, is replaced by "Нет
                        // сообщений". Otherwise a softer-coloured "Вы: " prefix is added only when
                        // previewIsMine is true.
                        if (thread.preview.isBlank()) {
                            append("Нет сообщений")
                        } else {
                            if (thread.previewIsMine) withStyle(SpanStyle(color = c.mutedSoft)) { append("Вы: ") }
                            append(thread.preview)
                        }
                    },
                    modifier = Modifier.weight(1f),
                    style = nunito(if (unread) SemiBold else Normal, 12f),
                    color = if (unread) c.mutedStrong else c.muted,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // The badge appears based on isUnread, but it shows the number thread.unread.
                // widthIn(min = 20.dp) with a 10 dp corner keeps a one-digit count a round pill
                // that grows wider for longer numbers.
                if (unread) {
                    Text(
                        "${thread.unread}",
                        modifier = Modifier
                            .widthIn(min = 20.dp)
                            .clip(RoundedCornerShape(10.dp))
                            .background(Accent.orange)
                            .padding(horizontal = 6.dp, vertical = 2.dp),
                        style = nunito(ExtraBold, 11f),
                        color = Color.White,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
    }
}

@Composable
private fun RecipientResults(
    form: MessagesForm,
    onOpenRecipient: (Recipient) -> Unit,
    onOpenProfile: (id: Int, name: String) -> Unit,
) {
    val c = LocalDratenexColors.current
    // The query is trimmed before the length check. For example, " a " becomes "a" with length 1,
    // so the hint shows and no results render.
    val q = form.query.trim()
    if (q.length < 2) {
        CenterMessage("Введите хотя бы две буквы.")
        return
    }
    // "Ищем…" replaces the list only when no recipients exist yet. During a search that still
    // holds earlier results, those results stay on screen.
    if (form.isSearching && form.recipients.isEmpty()) {
        CenterMessage("Ищем…")
        return
    }
    // Reached when the search has finished with no results, or is idle with none. The form
    // supplies the message.
    if (form.recipients.isEmpty()) {
        CenterMessage(form.emptyMessage)
        return
    }

    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(bottom = ListBottomPadding),
    ) {
        // Подсказка над результатами поиска.
        item {
            Text(
                "Найдите читателей по имени, @username или части адреса.",
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                style = nunito(SemiBold, 12f),
                color = c.muted,
            )
            Spacer(Modifier.height(11.dp))
        }
        // hasThread is true when threadWith returns non-null. opening is true only for the
        // recipient whose id matches openingRecipientId, so one row at a time can show
        // "Открываем…".
        itemsIndexed(form.recipients, key = { _, r -> r.id }) { i, recipient ->
            RecipientRow(
                recipient = recipient,
                hasThread = form.threadWith(recipient.id) != null,
                opening = form.openingRecipientId == recipient.id,
                onClick = { onOpenRecipient(recipient) },
                onProfileClick = { onOpenProfile(recipient.id, recipient.userName) },
            )
            if (i < form.recipients.lastIndex) Box(Modifier.fillMaxWidth().height(1.dp).background(c.line))
        }
        // The footer note is added after every non-empty result list, whatever the number of
        // results.
        item {
            Spacer(Modifier.height(11.dp))
            Text(
                "Показаны первые результаты. Уточните запрос, чтобы увидеть остальных читателей.",
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                style = nunito(SemiBold, 12f),
                color = c.muted,
            )
        }
    }
}

@Composable
internal fun RecipientRow(
    recipient: Recipient,
    hasThread: Boolean,
    opening: Boolean,
    onClick: () -> Unit,
    onProfileClick: () -> Unit,
) {
    val c = LocalDratenexColors.current
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(11.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A 21 dp corner on a 42 dp avatar draws a circle, matching the thread rows at a smaller
        // size.
        BookCover(url = recipient.avatarUrl, modifier = Modifier.size(42.dp), radiusDp = 21.dp)
        // Кликабельное имя ведёт на профиль читателя; чат открывает кнопка
        // справа.
        Text(
            recipient.userName,
            modifier = Modifier.weight(1f).clickable { onProfileClick() },
            style = nunito(Bold, 13.5f),
            color = c.text,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // opening outranks hasThread. A recipient with an existing chat shows "Открываем…" while
        // it is being opened, then "Открыть чат".
        val label = when {
            opening -> "Открываем…"
            hasThread -> "Открыть чат"
            else -> "Написать"
        }
        // clip comes before background, so the fill is rounded. The click is dropped while
        // opening, so repeated taps cannot call onClick again. padding comes last, so the whole
        // padded pill is tappable. The colours follow hasThread even during opening.
        Text(
            label,
            modifier = Modifier
                .clip(RoundedCornerShape(16.dp))
                .background(if (hasThread) Accent.orangeSoft else c.field)
                .then(
                    if (!opening) Modifier.clickable { onClick() } else Modifier,
                )
                .padding(horizontal = 13.dp, vertical = 8.dp),
            style = nunito(Bold, 12f),
            color = if (hasThread) Accent.orangeLink else c.mutedStrong,
        )
    }
}

/**
 * A full-width, horizontally centred placeholder that sits 40 dp below the top rather than in the
 * vertical middle. It is shared by the empty, loading and short-query states.
 */
@Composable
private fun CenterMessage(text: String) {
    val c = LocalDratenexColors.current
    Text(
        text,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 40.dp),
        style = nunito(SemiBold, 13f, lineHeight = 20.8.sp),
        color = c.mutedSoft,
        textAlign = TextAlign.Center,
    )
}
