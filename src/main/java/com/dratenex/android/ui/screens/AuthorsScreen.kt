/*
 * Renders the author search screen: a header with query and letter controls sits above either a
 * status message or a paged author list, together with the chip and row pieces it is built from.
 * AuthorsScreen reads everything from the AuthorsForm it receives and reports user actions only
 * through its callbacks, so state changes come back through the caller as a new form. Paging is
 * driven by scroll position: a derived near-end flag is watched in a coroutine, and each time the
 * flag turns true onLoadMore is called. AuthorRow uses highlighted to mark the query inside each
 * author name.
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.snapshotFlow

import com.dratenex.android.model.AuthorCard
import com.dratenex.android.ui.AuthorsForm
import com.dratenex.android.ui.components.BookCover
import com.dratenex.android.ui.components.DratenexTextField
import com.dratenex.android.ui.components.HeaderSurface
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.DratenexColors
import com.dratenex.android.ui.theme.DratenexType
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito

/**
 * Number of trailing items that counts as near the end. With a header and 20 authors (21 items),
 * loading starts once the item at index 16 is visible.
 */
private const val PREFETCH_DISTANCE = 5
private val AuthorsBottomPadding = 90.dp

/** Letters of the alphabet strip; «Все» in front of them clears the letter. */
private val AuthorLetters = "АБВГДЕЖЗИКЛМНОПРСТУФХЦЧШЩЭЮЯ".map { it.toString() }

@Composable
fun AuthorsScreen(
    form: AuthorsForm,
    onBack: () -> Unit,
    onQueryChange: (String) -> Unit,
    onClearQuery: () -> Unit,
    onSelectLetter: (String) -> Unit,
    onLoadMore: () -> Unit,
    onOpenAuthor: (AuthorCard) -> Unit,
) {
    val colors = LocalDratenexColors.current
    val listState = rememberLazyListState()
    // True once the last visible item is within PREFETCH_DISTANCE of the end.
    val nearEnd by remember {
        // derivedStateOf lets readers react only when the boolean flips, not on every scroll
        // frame. The count includes the header and searching rows. Before any layout the count is
        // 0 and no item is visible, so 0 >= -5 makes the flag true from the start.
        derivedStateOf {
            (listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0) >=
                listState.layoutInfo.totalItemsCount - PREFETCH_DISTANCE
        }
    }

    // snapshotFlow emits only when nearEnd changes, so onLoadMore fires once per entry into the
    // end zone rather than on every scroll. Keyed on the number of authors, so a page that arrives
    // and still leaves the list near its end asks for the next one.
    LaunchedEffect(listState, form.authors.size) {
        snapshotFlow { nearEnd }
            .collect { if (it) onLoadMore() }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.background),
    ) {
        HeaderSurface(
            background = colors.card,
        ) {
            AuthorsHeader(form, onQueryChange, colors, onSelectLetter, onBack, onClearQuery)
        }
        // Header divider.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(colors.line),
        )
        // With no authors, a single message replaces the list: the in-progress text while
        // isLoading, otherwise the empty-result text. The LazyColumn, and so any layout in
        // listState, exists only once there is at least one author.
        when {
            form.authors.isEmpty() -> Text(
                text = if (form.isLoading) "Ищем…" else "Авторов не нашлось.",
                color = colors.mutedSoft,
                style = DratenexType.body,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 40.dp, start = 30.dp, end = 30.dp),
            )
            else -> LazyColumn(
                state = listState,
                contentPadding = PaddingValues(
                    start = 16.dp, end = 16.dp, top = 12.dp, bottom = AuthorsBottomPadding,
                ),
                verticalArrangement = Arrangement.spacedBy(9.dp),
            ) {
                // The header occupies index 0, so every author sits one index later in listState.
                item {
                    AuthorsListHeader(form, colors)
                }
                // Stable ids keep each row attached to its author when pages are appended. Lazy
                // lists require unique keys, so two cards with the same id would fail.
                items(
                    items = form.authors,
                    key = { it.id },
                ) { card ->
                    AuthorListItem(card, form, onOpenAuthor)
                }
                // While shown, this trailing row adds one to the item count used by nearEnd.
                if (form.isSearching) {
                    item { SearchingItem(colors) }
                }
            }
        }
    }
}

/** Back arrow and title, the search field with its clear icon, and the alphabet strip. */
@Composable
private fun AuthorsHeader(
    form: AuthorsForm,
    onQueryChange: (String) -> Unit,
    colors: DratenexColors,
    onSelectLetter: (String) -> Unit,
    onBack: () -> Unit,
    onClearQuery: () -> Unit,
) {
    Column(Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, bottom = 12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            Text("←", Modifier.clickable(onClick = onBack), color = colors.muted, style = nunito(FontWeight.Normal, 22f))
            Text("Авторы", color = colors.text, style = DratenexType.screenTitle)
        }
        Spacer(Modifier.height(11.dp))
        DratenexTextField(
            value = form.query,
            onValueChange = onQueryChange,
            placeholder = "Имя или фамилия",
            height = 42.dp,
            trailingIcon = { ClearQueryIcon(form, colors, onClearQuery)() },
        )
        Spacer(Modifier.height(10.dp))
        LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            item { with(AllLetterChipItem(form, onSelectLetter)) { invoke() } }
            items(AuthorLetters.size) { index -> with(LetterItemContent(AuthorLetters, form, onSelectLetter)) { invoke(index) } }
        }
    }
}

/** The heading of the list (letter, all or found) with the author count beside it. */
@Composable
private fun AuthorsListHeader(form: AuthorsForm, colors: DratenexColors) {
    Row(Modifier.fillMaxWidth().padding(bottom = 3.dp), verticalAlignment = Alignment.Bottom, horizontalArrangement = Arrangement.SpaceBetween) {
        Text(form.heading, color = colors.text, style = DratenexType.sectionTitle)
        form.countLabel?.let { Text(it, color = colors.mutedSoft, style = nunito(FontWeight.SemiBold, 12f)) }
    }
}

/**
 * One alphabet-strip chip.
 */
@Composable
internal fun LetterChip(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    val colors = LocalDratenexColors.current
    // Clip comes before background and clickable so the fill and the press ripple follow the
    // rounded shape. Padding comes after clickable so the whole chip, padding included, takes
    // taps.
    Box(
        modifier = Modifier
            .height(28.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(if (selected) Accent.orange else colors.field)
            .clickable(onClick = onClick)
            .padding(horizontal = 8.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            color = if (selected) Color.White else colors.mutedStrong,
            style = nunito(
                weight = if (selected) FontWeight.ExtraBold else FontWeight.Bold,
                size = 13f,
            ),
        )
    }
}

/**
 * Single author line, with the part of the name matching the query
 * highlighted in the orange accent.
 */
@Composable
internal fun AuthorRow(
    card: AuthorCard,
    query: String,
    onClick: () -> Unit,
) {
    val colors = LocalDratenexColors.current
    // Uses the same clip-then-clickable order as LetterChip, so the card's ripple stays inside its
    // rounded corners.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(colors.card)
            .clickable(onClick = onClick)
            .padding(11.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A corner radius of half the 44dp size makes the photo a circle.
        BookCover(
            url = card.photoUrl,
            modifier = Modifier.size(44.dp),
            radiusDp = 22.dp,
        )
        // weight(1f) gives the text column all the width left after the photo and the chevron, so
        // long names ellipsize instead of pushing the chevron off the row.
        Column(
            modifier = Modifier.weight(1f),
        ) {
            // Names may wrap to two lines; anything longer is ellipsized.
            Text(
                text = highlighted(card.name, query),
                color = colors.text,
                style = nunito(weight = FontWeight.Bold, size = 13.5f),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            Spacer(Modifier.height(3.dp))
            Text(
                text = card.subtitle,
                color = colors.mutedSoft,
                style = DratenexType.progressLabel,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        Text(
            text = "›",
            color = colors.mutedSoft,
            style = nunito(weight = FontWeight.Normal, size = 18f),
        )
    }
}

/**
 * Highlights the query at the start of the first word of the name
 * that begins with it (case-insensitive).
 */
private fun highlighted(name: String, query: String): AnnotatedString {
    // An empty query would match the start of every word, so the plain name is returned.
    if (query.isEmpty()) return AnnotatedString(name)
    var idx = -1
    // Words are split on single spaces, and the idx < 0 guard keeps the first matching word even
    // though the loop visits all of them; start is where the word stands in the name. For name
    // "Lev Tolstoy" and query "tol", "Tolstoy" matches and idx becomes 4.
    var start = 0
    for (w in name.split(" ")) {
        if (idx < 0 && w.startsWith(query, ignoreCase = true)) idx = start
        start += w.length + 1
    }
    if (idx < 0) return AnnotatedString(name)
    return buildAnnotatedString {
        // The styled slice is taken from name, not query, so it keeps the name's own casing: the
        // example renders "Lev ", then "Tol" styled, then "stoy". Because the word starts with the
        // query, idx + query.length stays within the name.
        append(name.substring(0, idx))
        withStyle(
            SpanStyle(
                color = Accent.brownDeep,
                background = Accent.orangeSoft,
            ),
        ) {
            append(name.substring(idx, idx + query.length))
        }
        append(name.substring(idx + query.length))
    }
}
