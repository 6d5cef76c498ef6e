/*
 * Shows a paged list of shared readings taken from the readings part of ShelfState, under a header
 * of back, filter, sort and create controls. ReadingsScreen does not change the filter, sort or
 * list itself: the filter and sort pills send the next enum value through callbacks, and new data
 * comes back only as a new ShelfState. The one piece of local state is the lazy list's scroll
 * state. A derived "near end" flag is computed from it, and a snapshotFlow turns each rise of that
 * flag into an onLoadMore call. Each ReadingRow picks its action button from the card's membership
 * flags and reports taps through onOpen or onOpenChat.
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratenex.android.model.ReadingCard
import com.dratenex.android.model.ReadingFilter
import com.dratenex.android.model.ReadingSort
import com.dratenex.android.model.ReadingStatus
import com.dratenex.android.model.ReadingUser
import com.dratenex.android.ui.ShelfState
import com.dratenex.android.ui.components.FilterPill
import com.dratenex.android.ui.components.BookCover
import com.dratenex.android.ui.components.HeaderSurface
import com.dratenex.android.ui.components.ProgressTrack
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito

/**
 * The shared-reading list: a header (back / title / filter + sort + create),
 * then an infinite-scroll list of [ReadingCard]s.
 *
 * Each card carries a date plate, an optional *reading-progress* bar
 * (only when `progress > 0`), a participant-avatar stack, and an action button
 * that depends on membership: a "Обсуждение" chat button for
 * participants/creators, otherwise a join button when joining is possible or a
 * details button. Every action is a callback.
 */
@Composable
fun ReadingsScreen(
    state: ShelfState,
    onBack: () -> Unit,
    onSelectFilter: (ReadingFilter) -> Unit,
    onSelectSort: (ReadingSort) -> Unit,
    onLoadMore: () -> Unit,
    onCreate: () -> Unit,
    onOpen: (ReadingCard) -> Unit,
    onOpenChat: (ReadingCard) -> Unit,
) {
    // Theme colour set read from the composition local, so every colour below follows the current
    // Dratenex palette.
    val s = LocalDratenexColors.current
    // Snapshot of the readings sub-state; filter, sort, isLoading and the card list are all read
    // from this one value during this composition.
    val rs = state.readings

    // Shared by nearEnd and the LazyColumn. Before the LazyColumn has laid out any items,
    // visibleItemsInfo is empty and totalItemsCount is 0, so nearEnd below evaluates 0 >= 0 - 4 as
    // true.
    val listState = rememberLazyListState()
    // When the last visible item is within a few rows of the end, ask for the next page.
    val nearEnd by remember {
        derivedStateOf {
            // With no visible items the index falls back to 0. Example: with 20 items, a last
            // visible index of 16 gives 16 >= 20 - 4, which is true; an index of 15 gives false.
            val last = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            last >= listState.layoutInfo.totalItemsCount - PREFETCH_DISTANCE
        }
    }
    // Keyed on listState and the number of readings, so the effect is not restarted when
    // onLoadMore changes, but is when a page arrives.
    LaunchedEffect(listState, rs.readings.size) {
        // snapshotFlow only emits when nearEnd changes, so onLoadMore fires once on each
        // false-to-true edge and not on every scroll frame. If a page arrives and the list is
        // still near the end, the restart asks for the next one.
        snapshotFlow { nearEnd }.collect { shouldLoad -> if (shouldLoad) onLoadMore() }
    }

    // Root column; the header sits on top and the note or list fills whatever height is left.
    Column(
        Modifier
            .fillMaxSize()
            .background(s.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Receives only the current filter and sort. Each pill reports the value after the current
        // one, and the screen shows that value once it comes back in state.
        ReadingsHeader(
            filter = rs.filter,
            sort = rs.sort,
            onBack = onBack,
            onSelectFilter = onSelectFilter,
            onSelectSort = onSelectSort,
            onCreate = onCreate,
        )

        // Branch order matters: "loading" wins only while there are no cards. Once cards exist, a
        // later page load keeps the list on screen and shows no note.
        when {
            rs.readings.isEmpty() && rs.isLoading ->
                ListNote("Загружаем чтения…")

            // Empty and not loading; the text depends on the active filter, so an empty filtered
            // view is not read as "no readings at all".
            rs.readings.isEmpty() ->
                ListNote(emptyNote(rs.filter))

            else -> LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState,
                contentPadding = PaddingValues(
                    start = 16.dp, end = 16.dp, top = 12.dp, bottom = ListBottomPadding,
                ),
                verticalArrangement = Arrangement.spacedBy(11.dp),
            ) {
                // Keying by id keeps each row's identity and the scroll position stable as pages
                // are appended. LazyColumn throws if two cards share an id. The 90dp bottom inset
                // lets the last card scroll clear of anything drawn over the list's bottom edge.
                items(rs.readings, key = { it.id }) { card ->
                    ReadingRow(
                        card = card,
                        onOpen = { onOpen(card) },
                        onOpenChat = { onOpenChat(card) },
                    )
                }
            }
        }
    }
}

/**
 * An exhaustive when with no else branch, so adding a ReadingFilter value stops this from
 * compiling until that value gets its own message.
 */
private fun emptyNote(filter: ReadingFilter): String = when (filter) {
    ReadingFilter.Participating -> "Вы пока никуда не вступили."
    ReadingFilter.Open -> "Не начатых чтений сейчас нет."
    ReadingFilter.All -> "Чтений пока нет. Создайте первое."
}

// ---- header -----------------------------------------------------------------

@Composable
private fun ReadingsHeader(
    filter: ReadingFilter,
    sort: ReadingSort,
    onBack: () -> Unit,
    onSelectFilter: (ReadingFilter) -> Unit,
    onSelectSort: (ReadingSort) -> Unit,
    onCreate: () -> Unit,
) {
    val s = LocalDratenexColors.current
    // The title and pill rows sit on the card colour; the divider is drawn after the surface,
    // outside it.
    HeaderSurface(background = s.card) {
        Column(Modifier.padding(start = 16.dp, end = 16.dp, bottom = 11.dp)) {
            // nav row: back + title.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The text glyph is the back control; only the arrow is clickable, not the title.
                Text("←", style = nunito(FontWeight.Normal, 20f), color = s.muted,
                    modifier = Modifier.clickable(onClick = onBack))
                // A weight of 1f takes the row's leftover width, so a long title cannot push the
                // arrow off screen.
                Text(
                    "Совместные чтения",
                    style = nunito(FontWeight.ExtraBold, 18f),
                    color = s.text,
                    modifier = Modifier.weight(1f),
                )
            }

            Spacer(Modifier.height(11.dp))

            // filter row: filter / sort / spacer / create.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(7.dp),
            ) {
                // Highlighted whenever any filter other than All is active. A tap cycles through
                // the filters in declaration order.
                FilterPill(
                    label = filter.label,
                    selected = filter != ReadingFilter.All,
                    onClick = { onSelectFilter(filter.next()) },
                )
                // Never highlighted, since every sort order counts as a neutral choice; a tap
                // cycles to the next sort.
                FilterPill(
                    label = sort.label,
                    selected = false,
                    onClick = { onSelectSort(sort.next()) },
                )
                // Takes up the free width, so the create button sits at the right end of the row.
                Spacer(Modifier.weight(1f))
                // Clip comes before background so the fill is rounded, and clickable comes before
                // padding so the padded area also takes taps.
                Text(
                    "＋ Создать",
                    style = nunito(FontWeight.Bold, 12f),
                    color = Color.White,
                    modifier = Modifier
                        .clip(RoundedCornerShape(15.dp))
                        .background(Accent.orange)
                        .clickable(onClick = onCreate)
                        .padding(horizontal = 13.dp, vertical = 7.dp),
                )
            }
        }
    }
    // A one-pixel-high divider under the header, using the theme line colour.
    Box(Modifier.fillMaxWidth().height(1.dp).background(s.line))
}

/**
 * Wraps around to the first entry: with three filters, ordinal 2 gives (2 + 1) % 3 = 0, so the
 * pill cycles without end.
 */
private fun ReadingFilter.next(): ReadingFilter =
    ReadingFilter.entries[(ordinal + 1) % ReadingFilter.entries.size]

/**
 * Same wrap-around cycling for sort, following ReadingSort's declaration order.
 */
private fun ReadingSort.next(): ReadingSort =
    ReadingSort.entries[(ordinal + 1) % ReadingSort.entries.size]

// ---- one reading card -------------------------------------------------------

@Composable
internal fun ReadingRow(
    card: ReadingCard,
    onOpen: () -> Unit,
    onOpenChat: () -> Unit,
) {
    val s = LocalDratenexColors.current
    // Modifier order: the shadow is drawn outside the clip so it is not cut off, and clickable
    // comes before padding so the whole rounded card, padding included, opens the reading.
    Column(
        Modifier
            .fillMaxWidth()
            .shadow(2.dp, RoundedCornerShape(16.dp))
            .clip(RoundedCornerShape(16.dp))
            .background(s.card)
            .clickable(onClick = onOpen)
            .padding(13.dp),
    ) {
        // top — cover + title block.
        Row(verticalAlignment = Alignment.Top) {
            // Fixed 56×82dp cover; BookCover loads the cover from the URL and draws it with 7dp
            // corners.
            BookCover(url = card.book.coverUrl, modifier = Modifier.width(56.dp).height(82.dp), radiusDp = 7.dp)
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Weighted so the status badge keeps its natural width; long names are cut to
                    // two lines with an ellipsis.
                    Text(
                        card.name,
                        style = nunito(FontWeight.ExtraBold, 14.5f, lineHeight = 18.1f.sp),
                        color = s.text,
                        modifier = Modifier.weight(1f),
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // Colour-coded status pill on the right of the name.
                    StatusBadge(card.status)
                }
                Spacer(Modifier.height(3.dp))
                Text(
                    card.book.title,
                    style = nunito(FontWeight.Bold, 12f),
                    color = Accent.orange,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    card.book.author,
                    style = nunito(FontWeight.Normal, 11f),
                    color = s.muted,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Spacer(Modifier.height(6.dp))
                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // A rating of 0 or less hides the star entirely. Otherwise it is shown with
                    // one decimal in the default locale, e.g. 4.7 becomes "★ 4.7".
                    if (card.book.rating > 0f) {
                        Text(
                            "★ %.1f".format(card.book.rating),
                            style = nunito(FontWeight.SemiBold, 11f),
                            color = Accent.yellow,
                        )
                    }
                    // A null or whitespace-only genre is skipped, so the rating can stand alone on
                    // this line.
                    if (!card.book.genre.isNullOrBlank()) {
                        Text(
                            card.book.genre,
                            style = nunito(FontWeight.SemiBold, 11f),
                            color = s.mutedSoft,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                }
            }
        }

        Spacer(Modifier.height(12.dp))

        // date plates.
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(9.dp),
        ) {
            // Both plates take a weight of 1f, so the start and end dates split the row width
            // evenly whatever their text length.
            DatePlate("Начало", card.startLabel, Modifier.weight(1f))
            DatePlate("Конец", card.endLabel, Modifier.weight(1f))
        }

        // reading progress (only when positive).
        if (card.progress > 0) {
            // The whole block, including its top spacer, is left out when progress is 0 or less,
            // so cards that have not started are shorter.
            Spacer(Modifier.height(11.dp))
            Row(
                Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Bottom,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Text(
                    "Прогресс чтения",
                    style = nunito(FontWeight.Bold, 11.5f),
                    color = s.mutedStrong,
                )
                // The progress value is printed as-is with a percent sign, e.g. 35 becomes "35%".
                Text(
                    "${card.progress}%",
                    style = nunito(FontWeight.ExtraBold, 11.5f),
                    color = Accent.green,
                )
            }
            Spacer(Modifier.height(5.dp))
            // The bar is driven by the same progress value as the label above it.
            ProgressTrack(progress = card.progress, heightDp = 7.dp)
        }

        Spacer(Modifier.height(12.dp))
        // Soft separator between the details and the participants/actions row.
        Box(Modifier.fillMaxWidth().height(1.dp).background(s.lineSoft))
        Spacer(Modifier.height(11.dp))

        // bottom — participants + actions.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // Draws every user in participantsPreview, so how many avatars appear is set by that
            // list, not here.
            AvatarStack(card.participantsPreview)
            Spacer(Modifier.width(10.dp))
            // Weighted so the sentence wraps inside the space left over, keeping the action button
            // pinned to the right.
            Text(
                card.participantsSentence,
                style = nunito(FontWeight.Bold, 11.5f),
                color = s.mutedSoft,
                modifier = Modifier.weight(1f),
            )

            // Creators get the chat button even when they are not participants. Only this button
            // calls onOpenChat. The join and details buttons both call onOpen, the same as tapping
            // the card, so joining itself happens after opening.
            if (card.isParticipant || card.isCreator) {
                CardButton("Обсуждение", Accent.orangeSoft, Accent.orangeLink, onOpenChat)
            } else if (card.canJoin) {
                CardButton("Присоединиться", Accent.green, Color.White, onOpen)
            } else {
                CardButton("Подробнее", s.chipBackground, s.mutedStrong, onOpen)
            }
        }
    }
}

// ---- pieces -----------------------------------------------------------------

@Composable
private fun StatusBadge(status: ReadingStatus) {
    // The badge fill is the status colour at 14% alpha, under text in the full colour, so each
    // status needs only one colour.
    Text(
        status.label,
        style = nunito(FontWeight.Bold, 10.5f),
        color = status.color,
        modifier = Modifier
            .clip(RoundedCornerShape(12.dp))
            .background(status.color.copy(alpha = 0.14f))
            .padding(horizontal = 9.dp, vertical = 2.dp),
    )
}

/**
 * Label/value tile. The caller's modifier is applied first, so the Row weight passed in sets the
 * width before the clip and padding.
 */
@Composable
private fun DatePlate(label: String, value: String, modifier: Modifier = Modifier) {
    val s = LocalDratenexColors.current
    Column(
        modifier
            .clip(RoundedCornerShape(12.dp))
            .background(s.field)
            .padding(horizontal = 11.dp, vertical = 9.dp),
    ) {
        Text(label, style = nunito(FontWeight.SemiBold, 10.5f), color = s.mutedSoft)
        Spacer(Modifier.height(3.dp))
        // The value is kept to one line; long date labels end in an ellipsis rather than growing
        // the plate.
        Text(value, style = nunito(FontWeight.ExtraBold, 12.5f), color = s.text,
            maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/** A row of overlapping participant avatars (the bottom-left of each card). */
@Composable
fun AvatarStack(users: List<ReadingUser>, size: Dp = 26.dp) {
    // Negative spacing overlaps neighbours by 9dp. With the default 26dp size, each avatar starts
    // 17dp after the previous one, and later avatars are drawn on top.
    Row(horizontalArrangement = Arrangement.spacedBy((-9).dp), verticalAlignment = Alignment.Top) {
        // BookCover is reused for avatars; a corner radius of half the size turns each square into
        // a circle.
        users.forEach { u ->
            BookCover(url = u.avatarUrl, modifier = Modifier.size(size), radiusDp = size / 2)
        }
    }
}

/**
 * Pill-shaped action button; clip before background rounds the fill, and clickable before padding
 * makes the whole pill tappable.
 */
@Composable
private fun CardButton(text: String, container: Color, textColor: Color, onClick: () -> Unit) {
    Text(
        text,
        style = nunito(FontWeight.Bold, 12f),
        color = textColor,
        modifier = Modifier
            .clip(RoundedCornerShape(16.dp))
            .background(container)
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 8.dp),
    )
}

@Composable
private fun ListNote(text: String) {
    val s = LocalDratenexColors.current
    // Fills the space under the header and places the message near the top, centred, instead of in
    // the middle of the screen.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
        // Centred text with 24dp side padding so long messages wrap evenly on narrow screens.
        Text(
            text,
            style = nunito(FontWeight.SemiBold, 13f, lineHeight = 20.8f.sp),
            color = s.mutedSoft,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(horizontal = 24.dp, vertical = 40.dp),
        )
    }
}

/** Distance (items from the end) at which the next page is requested. */
private const val PREFETCH_DISTANCE = 4

/** Bottom content inset of the list. */
private val ListBottomPadding = 90.dp
