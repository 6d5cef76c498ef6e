/*
 * Shows one shared reading. A landing context keyed by readingId feeds LandingScaffold, which
 * passes the loaded card to ReadingDetailContent. That content stacks a hero header, the post tabs
 * and the leave or delete actions in one scrollable column, or shows a private gate in place of
 * the tabs and actions. Leaving always goes through a confirmation dialog opened by the
 * confirmLeave flag. A finished leave reloads the context and a delete navigates back; one busy
 * flag is handed to every action launch and to both action sections.
 */
package com.dratenex.android.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratenex.android.model.ReadingCard
import com.dratenex.android.ui.components.BookCover
import com.dratenex.android.ui.components.HeaderSurface
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito

/**
 * Entry point for a reading selected by id; both back navigation and deletion end in ctx.back, so
 * the user lands on the same previous screen either way.
 */
@Composable
fun ReadingScreen(app: DratenexApp, readingId: String) {
    // The shelf lambda always yields null and the network lambda always yields 0, so the context
    // works only from readingId and the readings taken from state(s).
    val ctx = landContext(
        selectedId = readingId,
        shelf = { null },
        network = { 0 },
        shelfReadings = { s -> state(s).readings },
        postSnapshot = { s -> s.border },
    )
    // The summary lambda shows the card name, and onChanged calls ctx.load(app) so the card
    // (status, membership) is refetched after a leave.
    LandingScaffold(backLabel = "Совместные чтения", onBack = ctx.back, summary = { it.name }, state = ctx) { body ->
        ReadingDetailContent(app = app, card = body, onBack = ctx.back,
            onOpenBook = { b -> app.showBook(b) }, onOpenUser = { u -> app.box.showUser(u) },
            onChanged = { ctx.load(app) }, onDeleted = ctx.back)
    }
}
private class ReadingTabs(val tab: com.dratenex.android.ui.components.state.LoadableState<List<Post>>, val full: com.dratenex.android.ui.components.state.LoadableState<ReadingCard>)

/**
 * Owns the per-card UI state: the posts tab loader, the busy flag and the leave-dialog flag, all
 * recreated per composition of this card.
 */
@Composable
private fun ReadingDetailContent(app: DratenexApp, card: ReadingCard, onBack: () -> Unit,
                                 onOpenBook: (Book) -> Unit, onOpenUser: (User) -> Unit, onChanged: () -> Unit,
                                 onDeleted: () -> Unit) {
    /**
     * Posts are keyed by instanceId, so switching to another reading builds a new loader and
     * fetches its posts through readingPosts.
     */
    val tab = tabs<Post>(key = card.instanceId,
        load = { app.box.readingPosts(key) })
    val busy = use(initial = false)
    val confirmLeave = use(initial = false)
    /**
     * A card that is not private counts as joined regardless of status; a private one opens the
     * tabs and actions only with an active status, and anything else falls through to the gate.
     */
    val joined = !card.isPrivate || card.status == ReadingStatus.active

    Column(Modifier.fillMaxSize()) {
        // The scroll state is created outside the scrolling column so VScrollHandle below reads
        // the same position.
        val scroll = rememberScrollState()
        // weight(1f) lets the scrolling column take all height left over by VScrollHandle.
        Column(Modifier.weight(1f).verticalScroll(scroll)) {
            ReadingHero(card, onBack, { onOpenBook(card.book) })
            if (joined) {
                // Tab order follows the declaration order of ReadingSection, with each tab titled
                // by its label.
                Tabs(ReadingSection.values().toList(), tab.tab, { it.label })
                tab.tab.content { loaded ->
                    val posts = card.postsChild
                    // Both branches render ReadingTabContent with the same arguments except the
                    // data: the loaded branch passes the handled value, the empty branch passes
                    // the raw tab result. The boolean compares the session's net with the card's;
                    // with no session the left side is null.
                    posts.handle(loaded = { ReadingTabContent(card, it, app.core.session.value?.net == card.net, onOpenBook, onOpenUser, tab::reload) },
                                 empty = {
                                     // Ничего ещё нет: ведущему и владельцу — приглашение
                                     // открыть первый пост (в ЛК создание недоступно).
                                     ReadingTabContent(card, loaded, app.core.session.value?.net == card.net, onOpenBook, onOpenUser, tab::reload)
                                 })
                }
                // Рецепт участника: участнику — выйти, ведущему удаляет «читают»,
                // удаляет читку только владелец сети (свои посты владельца остаются).
                ReadingWithdrawSection(card, busy, { confirmLeave.set(true) }, {
                    // Delete does not ask for confirmation, unlike leaving, and its success
                    // callback is onDeleted rather than onChanged.
                    businessLaunch(busy, { app.box.deleteReading(card.instanceId) }, onDeleted)
                })
            } else {
                // Приватное «читают»: блокировка целиком, участникам —
                // только кнопка выхода.
                PrivateReadingGate(card, busy, { confirmLeave.set(true) })
            }
        }
        // Бегунок прокрутки.
        VScrollHandle(scroll)
    }

    /**
     * The dialog sits outside the column so it is not scrolled with the content; it shows whenever
     * confirmLeave is true.
     */
    if (confirmLeave.value) {
        AlertDialog(
            onDismissRequest = { confirmLeave.set(false) },
            title = { Text("Выйти из чтения?", style = boldLook) },
            text = { Text("Вы перестанете его читать. Ваши сообщения в обсуждениях останутся.", style = boldLook.copy(fontWeight = FontWeight.Normal)) },
            confirmButton = { businessLaunch(busy, { app.box.leaveReading(card.instanceId) }, onChanged, { -> confirmLeave.set(false) }) {
                Text("Выйти из чтения") }
            },
            dismissButton = { OutlinedButton({ confirmLeave.set(false) }) { Text("Отмена") } },
        )
    }
}

/**
 * Header with back arrow, cover, name with status pill, book details and the optional creator row;
 * the cover and the title line both open the book.
 */
@Composable
private fun ReadingHero(card: ReadingCard, onBack: () -> Unit, onOpenBook: () -> Unit) {
    val colors = LocalDratenexColors.current
    HeaderSurface(color = colors.hero) {
    Column(Modifier.padding(start = 16.dp, end = 16.dp, bottom = 20.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("←", color = colors.muted, style = nunito(FontWeight.Normal, 20f),
                 modifier = Modifier.clickable { onBack() })
            Text("Совместное чтение", style = nunito(FontWeight.ExtraBold, 16f),
                 color = colors.text, modifier = Modifier.weight(1f))
        }
        Spacer(Modifier.height(13.dp))
        Row(verticalAlignment = Alignment.Top) {
            // Fixed 60 by 88 dp cover keeps the header height stable regardless of image size.
            BookCover(card.book.coverUrl,
                    Modifier.width(60.dp).height(88.dp).clickable { onOpenBook() }, corner = 7.dp)
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    Text(card.name, style = nunito(FontWeight.ExtraBold, 18f, 21.6.sp),
                         color = colors.text, maxLines = 2,
                         overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f))
                    Text(card.status.label, style = nunito(FontWeight.Bold, 10.5f), color = Color.White,
                         modifier = Modifier.clip(RoundedCornerShape(12.dp))
                             .background(card.status.color).padding(horizontal = 9.dp, vertical = 2.dp))
                }
                Spacer(Modifier.height(4.dp))
                // A blank author is dropped, so a book titled X with an empty author shows just X
                // with no trailing separator.
                Text(listOfNotNull(card.book.title, card.book.author.takeIf { it.isNotBlank() }).joinToString(" · "),
                     style = nunito(FontWeight.Bold, 12.5f), color = Accent.brown, maxLines = 2,
                     overflow = TextOverflow.Ellipsis,
                     modifier = Modifier.clickable { onOpenBook() })
                // Genre and year are optional and the page count is always last; with no genre,
                // year 2001 and 320 pages this reads 2001 · 320 стр.
                Text(listOfNotNull(card.book.genre?.takeIf { it.isNotBlank() },
                                    card.book.year?.toString(), "${card.pages} стр.").joinToString(" · "),
                     style = nunito(FontWeight.SemiBold, 11.5f), color = Accent.brownMuted, maxLines = 1,
                     overflow = TextOverflow.Ellipsis)
                // The creator row, including its spacer, is shown only when the card has a
                // creator.
                card.creator?.let { c ->
                    Spacer(Modifier.height(6.dp))
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                        // A corner of 10 dp on a 20 dp box rounds the avatar into a circle.
                        BookCover(c.avatarUrl, Modifier.size(20.dp), corner = 10.dp)
                        Text("создал ${c.userName}", style = nunito(FontWeight.Bold, 11.5f), color = Accent.brownDeep)
                    }
                }
            }
        }
    }
    }
}

/**
 * Entries feed the tab bar directly, so adding or reordering entries changes the visible tabs.
 */
private enum class ReadingSection(val label: String) {
    discussion("Обсуждение"), invites("Приглашения")
}
