/*
 * Draws a reader's profile: a header that switches between an expanded and a compact form, a row
 * of tabs built from form.availableTabs, and the body of whichever tab form.tab names. All state
 * comes in through the single ProfileForm, and every user action leaves through a callback, so
 * nothing here changes data itself; a tap has a visible effect only once the caller passes in an
 * updated form. The shelf, activity and reviews tabs share one paging pattern. A derived nearEnd
 * flag, watched through snapshotFlow, asks for the next page when the last visible row comes
 * within PREFETCH_DISTANCE rows of the end. Each tab body shows a centered note while its data is
 * null, loading, hidden or empty, and a list or scroll body otherwise.
 */
package com.dratenex.android.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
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
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dratenex.android.R
import com.dratenex.android.model.Book
import com.dratenex.android.model.FollowsTab
import com.dratenex.android.model.ProfileShelfChip
import com.dratenex.android.model.ProfileTab
import com.dratenex.android.model.StatsPeriod
import com.dratenex.android.ui.ProfileForm
import com.dratenex.android.ui.components.BookCover
import com.dratenex.android.ui.components.FollowButton
import com.dratenex.android.ui.components.FollowButtonLook
import com.dratenex.android.ui.components.HeaderSurface
import com.dratenex.android.ui.components.UnderlineTab
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito
import com.dratenex.android.util.plural

/**
 * Number of trailing rows that counts as near the end in the three paged lists. With 20 items,
 * including any spinner row, nearEnd turns true once the last visible index reaches 16.
 */
private const val PREFETCH_DISTANCE = 4

/**
 * Bottom content padding shared by the shelf, activity and reviews lists and by the stats scroll
 * body, so each leaves this much empty space after its last row.
 */
private val ListBottomPadding = 90.dp

/**
 * Root of the screen, and it only routes. The header variant follows form.isHeaderExpanded, and
 * the tab row and body follow form.tab. Each callback is passed down unchanged to the part that
 * fires it, so this function adds no logic of its own to any action.
 */
@Composable
fun ProfileScreen(
    form: ProfileForm,
    onBack: () -> Unit,
    onSelectTab: (ProfileTab) -> Unit,
    onSelectChip: (ProfileShelfChip) -> Unit,
    onSetStatsPeriod: (StatsPeriod) -> Unit,
    onToggleFollow: () -> Unit,
    onOpenChat: () -> Unit,
    onOpenFollows: (FollowsTab) -> Unit,
    onOpenBook: (Book) -> Unit,
    onOpenReview: (Int) -> Unit,
    onToggleLike: (Int) -> Unit,
    onLoadMoreBooks: () -> Unit,
    onLoadMoreEvents: () -> Unit,
    onLoadMoreReviews: () -> Unit,
    onComingSoon: () -> Unit,
) {
    val colors = LocalDratenexColors.current
    // The tab row shows only form.availableTabs, while the body switches on form.tab. If form.tab
    // is not in this list, no tab is drawn as selected, but its body still shows.
    val tabs = form.availableTabs
    Column(
        Modifier
            .fillMaxSize()
            .background(colors.background),
    ) {
        // Only the expanded header offers chat, the follows counts and the overflow glyph. While
        // the compact header shows, those actions cannot be reached from this screen.
        if (form.isHeaderExpanded) {
            ProfileHeroExpanded(form, onBack, onToggleFollow, onOpenChat, onOpenFollows, onComingSoon)
        } else {
            ProfileHeroCompact(form, onBack, onToggleFollow)
        }

        Row(
            Modifier
                .fillMaxWidth()
                .background(colors.card)
                .padding(horizontal = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Each tab gets weight 1, so the row width is split evenly among however many tabs are
            // available, for example quarters for four and thirds for three.
            tabs.forEach { tab ->
                UnderlineTab(
                    label = tab.label,
                    selected = form.tab == tab,
                    onClick = { onSelectTab(tab) },
                    modifier = Modifier.weight(1f),
                )
            }
        }

        // Only the shelf tab receives the chip and open-book callbacks. The stats tab gets no
        // load-more callback because its body is a single scroll rather than a paged list.
        when (form.tab) {
            ProfileTab.Shelf -> ProfileShelfTab(form, onSelectChip, onOpenBook, onLoadMoreBooks)
            ProfileTab.Stats -> ProfileStatsTab(form, onSetStatsPeriod)
            ProfileTab.Activity -> ProfileActivityTab(form, onLoadMoreEvents)
            ProfileTab.Reviews -> ProfileReviewsTab(form, onOpenReview, onToggleLike, onLoadMoreReviews)
        }
    }
}

/**
 * Full header: a top row with back, title and an overflow glyph that only calls onComingSoon; then
 * avatar, name, join line and follow counts; then an optional row of actions.
 */
@Composable
private fun ProfileHeroExpanded(
    form: ProfileForm,
    onBack: () -> Unit,
    onToggleFollow: () -> Unit,
    onOpenChat: () -> Unit,
    onOpenFollows: (FollowsTab) -> Unit,
    onComingSoon: () -> Unit,
) {
    val colors = LocalDratenexColors.current
    // p stays null until the profile is known, and every use below checks it. Without it, only the
    // name and avatar, which come from form itself, are shown.
    val p = form.profile
    HeaderSurface(colors.hero) {
        Column(Modifier.padding(start = 16.dp, end = 16.dp, bottom = 13.dp)) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Text(
                    text = "←",
                    modifier = Modifier.clickable(onClick = onBack),
                    color = Accent.brownMuted,
                    style = nunito(FontWeight.Normal, 20f),
                )
                Text(
                    text = "Профиль читателя",
                    modifier = Modifier.weight(1f),
                    color = Accent.brownMuted,
                    style = nunito(FontWeight.Bold, 12.5f),
                )
                Text(
                    text = "⋯",
                    modifier = Modifier.clickable(onClick = onComingSoon),
                    color = Accent.brownMuted,
                    style = nunito(FontWeight.Bold, 17f),
                )
            }

            Spacer(Modifier.height(10.dp))

            // ProfileIdentity
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                BookCover(form.avatarUrl, Modifier.size(56.dp), 28.dp)
                Column(Modifier.weight(1f)) {
                    Text(
                        text = form.userName,
                        color = colors.text,
                        style = nunito(FontWeight.ExtraBold, 18f),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    if (p != null) {
                        Text(
                            text = p.joinedLine,
                            modifier = Modifier.padding(top = 2.dp),
                            color = Accent.brownMuted,
                            style = nunito(FontWeight.SemiBold, 11.5f),
                        )
                        Row(Modifier.padding(top = 6.dp), horizontalArrangement = Arrangement.spacedBy(14.dp)) {
                            // Each count opens the follows screen on its own tab through
                            // onOpenFollows. plural receives the count together with three word
                            // forms for the label.
                            FollowCount(
                                count = p.followers,
                                label = plural(p.followers, "подписчик", "подписчика", "подписчиков"),
                                onClick = { onOpenFollows(FollowsTab.Followers) },
                            )
                            FollowCount(
                                count = p.following,
                                label = plural(p.following, "подписка", "подписки", "подписок"),
                                onClick = { onOpenFollows(FollowsTab.Following) },
                            )
                        }
                    }
                }
            }

            // The action row and its 12 dp spacer are laid out only when at least one action is
            // allowed, so a profile with neither leaves no empty gap.
            if (p != null && (p.canFollow || p.canMessage)) {
                Spacer(Modifier.height(12.dp))
                Row(
                    horizontalArrangement = Arrangement.spacedBy(9.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    if (p.canFollow) {
                        // Weight 1 lets the follow pill take all the width the 40 dp chat circle
                        // leaves. Without follow, the circle sits alone at the start of the row.
                        FollowButton(
                            following = p.isFollowing,
                            onClick = onToggleFollow,
                            look = FollowButtonLook.PillLarge,
                            modifier = Modifier.weight(1f),
                        )
                    }
                    if (p.canMessage) {
                        // While form.isOpeningChat is true the circle ignores taps, so repeated
                        // taps cannot call onOpenChat again until the form clears that flag. The
                        // icon looks the same either way.
                        Box(
                            Modifier
                                .size(40.dp)
                                .clip(CircleShape)
                                .background(colors.periodChipBackground)
                                .clickable(enabled = !form.isOpeningChat, onClick = onOpenChat),
                            contentAlignment = Alignment.Center,
                        ) {
                            Image(
                                painter = painterResource(R.drawable.ic_menu_messages),
                                contentDescription = "Написать",
                                modifier = Modifier.size(18.dp),
                                colorFilter = ColorFilter.tint(Accent.orangeLink),
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Single-row header used when form.isHeaderExpanded is false: back arrow, 36 dp avatar, name with
 * p.compactLine under it, and the follow pill. It takes no chat, follows or overflow callbacks.
 */
@Composable
private fun ProfileHeroCompact(
    form: ProfileForm,
    onBack: () -> Unit,
    onToggleFollow: () -> Unit,
) {
    val colors = LocalDratenexColors.current
    val p = form.profile
    HeaderSurface(colors.hero) {
        Row(
            Modifier.padding(start = 16.dp, end = 16.dp, bottom = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(11.dp),
        ) {
            Text(
                text = "←",
                modifier = Modifier.clickable(onClick = onBack),
                color = Accent.brownMuted,
                style = nunito(FontWeight.Normal, 20f),
            )
            BookCover(form.avatarUrl, Modifier.size(36.dp), 18.dp)
            Column(Modifier.weight(1f)) {
                Text(
                    text = form.userName,
                    color = colors.text,
                    style = nunito(FontWeight.ExtraBold, 15.5f),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                if (p != null) {
                    Text(
                        text = p.compactLine,
                        color = Accent.brownMuted,
                        style = nunito(FontWeight.SemiBold, 11f),
                    )
                }
            }
            // The follow pill keeps the default followed text and shows the plus sign.
            if (p != null && p.canFollow) {
                FollowButton(
                    following = p.isFollowing,
                    onClick = onToggleFollow,
                    look = FollowButtonLook.Pill,
                    showPlus = true,
                )
            }
        }
    }
}

/**
 * One clickable text: the count is drawn in the theme text colour at extra-bold weight, followed
 * by a space and the label in the brown semi-bold style. For example, 12 with a label gives a bold
 * "12", then " " and the label.
 */
@Composable
private fun FollowCount(count: Int, label: String, onClick: () -> Unit) {
    val colors = LocalDratenexColors.current
    Text(
        text = buildAnnotatedString {
            withStyle(SpanStyle(color = colors.text, fontWeight = FontWeight.ExtraBold)) {
                append(count.toString())
            }
            append(" $label")
        },
        modifier = Modifier.clickable(onClick = onClick),
        color = Accent.brownDeep,
        style = nunito(FontWeight.SemiBold, 11.5f),
    )
}

// Полка

@Composable
private fun ProfileShelfTab(
    form: ProfileForm,
    onSelectChip: (ProfileShelfChip) -> Unit,
    onOpenBook: (Book) -> Unit,
    onLoadMoreBooks: () -> Unit,
) {
    // Shelf tab: a horizontally scrolling chip row chooses the shelf segment, and below it the
    // books for that segment page in through onLoadMoreBooks.
    val colors = LocalDratenexColors.current
    // The list state is remembered outside the LazyColumn branch, so the flag and effect below
    // keep one state object while the body switches between note and list.
    val listState = rememberLazyListState()
    // derivedStateOf turns layout changes into a Boolean that changes only when the comparison
    // flips. Readers of nearEnd are therefore invalidated on a threshold crossing, not on every
    // scrolled pixel.
    val nearEnd by remember {
        derivedStateOf {
            // A missing last visible item counts as index 0. Example: with 30 items, a last
            // visible index of 26 gives 26 >= 26, so nearEnd is true; at 25 it is false.
            val lastVisible = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            lastVisible >= listState.layoutInfo.totalItemsCount - PREFETCH_DISTANCE
        }
    }
    // Keyed on listState and the number of books, so the collector survives other recompositions
    // and restarts when a page arrives.
    LaunchedEffect(listState, form.books?.size) {
        // snapshotFlow emits only when nearEnd changes value, so onLoadMoreBooks fires once per
        // false-to-true transition, not on every scroll frame. If a page arrives that still leaves
        // the user near the end, the restart asks for the next one.
        snapshotFlow { nearEnd }
            .collect { if (it) onLoadMoreBooks() }
    }
    Column {
        // Сегменты полки
        Row(
            Modifier
                .fillMaxWidth()
                .background(colors.card)
                .horizontalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 9.dp),
            horizontalArrangement = Arrangement.spacedBy(7.dp),
            verticalAlignment = Alignment.Top,
        ) {
            for (chip in ProfileShelfChip.entries) {
                val selected = form.shelfChip == chip
                // The profile may supply its own label for a chip. The chip's own label is used
                // while the profile is null or chipLabel returns null.
                val label = form.profile?.chipLabel(chip) ?: chip.label
                // Clip comes before background and clickable, so both the fill and the ripple
                // follow the rounded shape. Padding comes last, so it lies inside the clickable
                // area and the whole pill reacts to taps.
                Text(
                    text = label,
                    modifier = Modifier
                        .clip(RoundedCornerShape(14.dp))
                        .background(if (selected) colors.hero else colors.field)
                        .clickable { onSelectChip(chip) }
                        .padding(horizontal = 12.dp, vertical = 5.dp),
                    color = if (selected) Accent.orangeLink else colors.muted,
                    style = nunito(if (selected) FontWeight.Bold else FontWeight.SemiBold, 11.5f),
                )
            }
        }
        Box(Modifier.fillMaxWidth().height(1.dp).background(colors.lineSoft))

        val loadedBooks = form.books
        // While books are null or reloading, a hidden shelf shows its empty message instead of the
        // loading text. An empty, loaded list shows the same message. Loading a further page is
        // not checked here, so the list stays on screen while isLoadingMoreBooks adds a spinner
        // row.
        if (loadedBooks == null || form.isLoadingBooks) {
            SectionNote(if (form.hidden.contains(ProfileTab.Shelf)) form.emptyMessage(ProfileTab.Shelf) else "Загружаем…")
        } else if (loadedBooks.isEmpty()) {
            SectionNote(form.emptyMessage(ProfileTab.Shelf))
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState,
                contentPadding = PaddingValues(start = 16.dp, top = 12.dp, end = 16.dp, bottom = ListBottomPadding),
                verticalArrangement = Arrangement.spacedBy(9.dp),
            ) {
                // Keying rows by book id lets Compose keep each row's state as pages are appended.
                // Ids must be unique within the list, since LazyColumn rejects duplicate keys.
                itemsIndexed(
                    items = loadedBooks,
                    key = { _, b -> b.id },
                ) { _, book ->
                    ProfileShelfItem(book = book, onOpen = onOpenBook)
                }
                // The spinner is a trailing item, so while it shows it adds one to totalItemsCount
                // and moves the nearEnd threshold one row further down.
                if (form.isLoadingMoreBooks) {
                    item { ListSpinner() }
                }
            }
        }
    }
}

// Активность

@Composable
private fun ProfileActivityTab(form: ProfileForm, onLoadMoreEvents: () -> Unit) {
    // Activity tab: the same paging pattern as the shelf, keyed on the event count, drawn on the
    // card background with no spacing between rows.
    val colors = LocalDratenexColors.current
    val listState = rememberLazyListState()
    val nearEnd by remember {
        derivedStateOf {
            val lastVisible = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            lastVisible >= listState.layoutInfo.totalItemsCount - PREFETCH_DISTANCE
        }
    }
    LaunchedEffect(listState, form.events?.size) {
        snapshotFlow { nearEnd }
            .collect { if (it) onLoadMoreEvents() }
    }
    val events = form.events
    // when takes the first matching branch, so a hidden activity tab shows its message even while
    // events are null or loading. Loading text appears only for a visible tab.
    when {
        form.hidden.contains(ProfileTab.Activity) -> SectionNote(form.emptyMessage(ProfileTab.Activity))
        events == null || form.isLoadingEvents -> SectionNote("Загружаем…")
        events.isEmpty() -> SectionNote(form.emptyMessage(ProfileTab.Activity))
        else -> LazyColumn(
            Modifier.fillMaxSize().background(colors.card),
            state = listState,
            contentPadding = PaddingValues(start = 16.dp, top = 10.dp, end = 16.dp, bottom = ListBottomPadding),
        ) {
            // isLast compares against events.size, not the list's item count, so the final event
            // is still marked last while a spinner row follows it.
            itemsIndexed(
                items = events,
                key = { _, e -> e.id },
            ) { index, event ->
                ProfileActivityItem(event = event, isLast = index == events.size - 1)
            }
            if (form.isLoadingMoreEvents) {
                item { ListSpinner() }
            }
        }
    }
}

// Отзывы

@Composable
private fun ProfileReviewsTab(
    form: ProfileForm,
    onOpenReview: (Int) -> Unit,
    onToggleLike: (Int) -> Unit,
    onLoadMoreReviews: () -> Unit,
) {
    // Reviews tab: the same paging pattern, keyed on the review count. There is no hidden check
    // here, so a null or loading list always shows the loading note.
    val listState = rememberLazyListState()
    val nearEnd by remember {
        derivedStateOf {
            val lastVisible = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            lastVisible >= listState.layoutInfo.totalItemsCount - PREFETCH_DISTANCE
        }
    }
    LaunchedEffect(listState, form.reviews?.size) {
        snapshotFlow { nearEnd }
            .collect { if (it) onLoadMoreReviews() }
    }
    val loadedReviews = form.reviews
    if (loadedReviews == null || form.isLoadingReviews) {
        SectionNote("Загружаем…")
    } else if (loadedReviews.isEmpty()) {
        SectionNote(form.emptyMessage(ProfileTab.Reviews))
    } else {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(start = 16.dp, top = 12.dp, end = 16.dp, bottom = ListBottomPadding),
            verticalArrangement = Arrangement.spacedBy(11.dp),
        ) {
            // Rows receive both id callbacks through ProfileReviewItem, and this tab forwards them
            // to its caller unchanged.
            itemsIndexed(
                items = loadedReviews,
                key = { _, r -> r.id },
            ) { _, review ->
                ProfileReviewItem(review = review, onOpen = onOpenReview, onToggleLike = onToggleLike)
            }
            if (form.isLoadingMoreReviews) {
                item { ListSpinner() }
            }
        }
    }
}

// Вкладка Статистика

@Composable
private fun ProfileStatsTab(form: ProfileForm, onSetStatsPeriod: (StatsPeriod) -> Unit) {
    // Stats tab: no paging. A hidden tab shows only its message. Otherwise the period chips stay
    // on screen while the area below switches between the loading note and StatsBody.
    val colors = LocalDratenexColors.current
    val loadedStats = form.stats
    if (form.hidden.contains(ProfileTab.Stats)) {
        SectionNote(form.emptyMessage(ProfileTab.Stats))
    } else {
        Column(Modifier.fillMaxSize()) {
            Row(
                Modifier.fillMaxWidth().background(colors.card).padding(horizontal = 16.dp, vertical = 9.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // Choosing a period only calls onSetStatsPeriod. The chip selection changes once
                // the caller passes in a form with a new statsPeriod, and the chips stay usable
                // while isLoadingStats is true.
                StatsPeriodChips(form.statsPeriod, onSetStatsPeriod)
            }
            Box(Modifier.fillMaxWidth().height(1.dp).background(colors.lineSoft))

            if (loadedStats == null || form.isLoadingStats) {
                SectionNote("Загружаем…")
            } else {
                // verticalScroll comes before padding, so the padding scrolls with the content and
                // the bottom space appears only at the end of the scroll.
                StatsBody(
                    stats = loadedStats,
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(start = 16.dp, end = 16.dp, top = 12.dp, bottom = ListBottomPadding),
                )
            }
        }
    }
}

// Заметка

@Composable
private fun SectionNote(text: String) {
    // Shared note for loading, hidden and empty states: full-width, centered muted text with 40 dp
    // above and below, so it sits near the top of the tab area rather than in its middle.
    val colors = LocalDratenexColors.current
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 40.dp),
        color = colors.mutedSoft,
        style = nunito(FontWeight.SemiBold, 13f, lineHeight = 20.8f.sp),
        textAlign = TextAlign.Center,
    )
}

/**
 * Trailing row for paged lists: a 24 dp orange spinner centered in a full-width box with 16 dp
 * vertical padding. It is internal rather than private, so other files in the module can place it
 * too.
 */
@Composable
internal fun ListSpinner() {
    Box(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(24.dp),
            strokeWidth = 2.dp,
            color = Accent.orange,
        )
    }
}
