/*
 * Renders a catalog search screen: a header with a back arrow and a search field, then either a
 * centred status message or a lazy list of result cards. All data comes in through ShelfState and
 * every user action leaves through the onBack, onQueryChange and onAdd callbacks, so the screen
 * keeps no state of its own and redraws when the caller passes a new ShelfState. CatalogScreen
 * chooses between CatalogMessage and the list using state.catalog and state.isSearchingCatalog.
 * Each result becomes a CatalogCard, whose add button calls onAdd with that card's book.
 */
package com.dratenex.android.ui.screens

import androidx.compose.foundation.Image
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
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dratenex.android.R
import com.dratenex.android.model.CatalogBook
import com.dratenex.android.ui.ShelfState
import com.dratenex.android.ui.components.DratenexTextField
import com.dratenex.android.ui.components.BookCover
import com.dratenex.android.ui.components.HeaderSurface
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.DratenexType
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito
import com.dratenex.android.util.booksPlural

/**
 * Bottom content padding of the result list, much larger than its 12dp top padding, so the last
 * card can be scrolled 90dp above the bottom edge of the list.
 */
private val ListBottomPadding = 90.dp

/** Экран «Каталог книг»: поиск книг и добавление «На полку». */
@Composable
fun CatalogScreen(
    state: ShelfState,
    onBack: () -> Unit,
    onQueryChange: (String) -> Unit,
    onAdd: (CatalogBook) -> Unit,
) {
    // Theme colors are read once from the composition local and shared by the header, the message
    // and the list below.
    val colors = LocalDratenexColors.current

    Column(
        Modifier.fillMaxSize().background(colors.background),
    ) {
        // Шапка с поиском
        HeaderSurface(background = colors.card) {
            Column(Modifier.padding(start = 18.dp, end = 18.dp, bottom = 12.dp)) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        "←",
                        color = colors.muted,
                        style = nunito(FontWeight.Normal, 22f),
                        modifier = Modifier.clickable(onClick = onBack),
                    )
                    Text(
                        "Каталог книг",
                        style = DratenexType.sectionTitle,
                        color = colors.text,
                    )
                }
                Spacer(Modifier.height(12.dp))
                // The field is controlled: it shows state.catalogQuery and only reports edits
                // through onQueryChange, so typed text appears only after the caller writes the
                // new query back into ShelfState.
                DratenexTextField(
                    value = state.catalogQuery,
                    onValueChange = onQueryChange,
                    placeholder = "Автор, название или ISBN",
                    height = 44.dp,
                    borderColor = Accent.orange,
                    textStyle = nunito(FontWeight.SemiBold, 13.5f),
                    leadingIcon = {
                        Image(
                            painter = painterResource(R.drawable.ic_search),
                            contentDescription = null,
                            modifier = Modifier.size(18.dp),
                            colorFilter = ColorFilter.tint(colors.mutedSoft),
                        )
                    },
                )
            }
        }

        val catalog = state.catalog
        // A null catalog and a catalog with zero books both lead to the message branch, so the
        // list is built only when there is at least one card to show.
        if (catalog == null || catalog.books.isEmpty()) {
            // The when branches are checked in order, so a running search wins over the other
            // cases. For example, a null catalog with isSearchingCatalog false shows the search
            // prompt, while a non-null catalog with an empty book list and no search running shows
            // "nothing found".
            CatalogMessage(
                when {
                    state.isSearchingCatalog -> "Ищем…"
                    catalog == null ->
                        "Найдите книгу по названию," +
                            " автору или ISBN,\n" +
                            "чтобы добавить её на полку."

                    else -> "Ничего не нашлось.\n" +
                        "Попробуйте другой запрос."
                },
            )
        } else {
            // Scrolls independently below the fixed header, with the same 18dp side inset as the
            // header content.
            LazyColumn(
                contentPadding = PaddingValues(
                    start = 18.dp, top = 12.dp, end = 18.dp,
                    bottom = ListBottomPadding,
                ),
                verticalArrangement = Arrangement.spacedBy(9.dp),
            ) {
                item {
                    // The count comes from catalog.total rather than from the size of
                    // catalog.books, so it shows whatever total the catalog carries even if fewer
                    // cards are listed. The whole formatted string is uppercased after booksPlural
                    // builds it.
                    Text(
                        "Найдено: ${booksPlural(catalog.total)}".uppercase(),
                        modifier = Modifier.padding(bottom = 3.dp),
                        style = DratenexType.labelCaps,
                        color = colors.mutedSoft,
                    )
                }
                // Rows are keyed by book id so Compose keeps each card's identity when the results
                // change. Ids must be unique within one result list, because LazyColumn rejects
                // duplicate keys.
                items(catalog.books, key = { it.id }) { book ->
                    CatalogCard(book) { onAdd(book) }
                }
            }
        }
    }
}

/**
 * Centred muted text that fills the width but not the height, so with 40dp vertical padding it
 * sits near the top of the space under the header.
 */
@Composable
private fun CatalogMessage(text: String) {
    val colors = LocalDratenexColors.current
    Text(
        text,
        modifier =
            Modifier.fillMaxWidth().padding(
                horizontal = 24.dp, vertical = 40.dp,
            ),
        textAlign = TextAlign.Center,
        color = colors.mutedSoft,
        style = nunito(FontWeight.SemiBold, 13f, 20.8f.sp),
    )
}

/**
 * Lays out one result as a row: a 50x72dp cover, a text column and a trailing action. Only a book
 * that is not on the shelf gets a clickable add button, so onAdd cannot fire for a book already
 * marked onShelf.
 */
@Composable
internal fun CatalogCard(
    book: CatalogBook,
    onAdd: () -> Unit,
) {
    val colors = LocalDratenexColors.current
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .background(colors.card)
                .padding(11.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top,
    ) {
        BookCover(
            url = book.coverUrl,
            modifier = Modifier.size(width = 50.dp, height = 72.dp),
            radiusDp = 6.dp,
        )
        // The weight gives the text column all the width left over after the cover and the action.
        // The 72dp minimum height matches the cover, which gives the spacer below room to push
        // content down.
        Column(Modifier.weight(1f).heightIn(min = 72.dp)) {
            Text(
                book.title,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                color = colors.text,
                style = nunito(FontWeight.Bold, 13.5f, 16.9f.sp),
            )
            // An empty subtitle is skipped entirely instead of taking up an empty line.
            if (book.subtitle.isNotEmpty()) {
                Text(
                    book.subtitle,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = DratenexType.author,
                    color = colors.muted,
                )
            }
            // This weighted spacer pushes the badge or meta line to the bottom of the text column,
            // which is at least as tall as the 72dp cover.
            Spacer(Modifier.weight(1f))
            // The green badge replaces the meta line. Meta text is shown only for a book that is
            // not on the shelf and has non-empty meta, so at most one of the two lines appears.
            if (book.onShelf) {
                Text(
                    "Уже на полке",
                    modifier =
                        Modifier
                            .padding(top = 4.dp)
                            .clip(RoundedCornerShape(12.dp))
                            .background(Accent.green)
                            .padding(horizontal = 9.dp, vertical = 2.dp),
                    color = Color.White,
                    style = nunito(FontWeight.Bold, 10.5f),
                )
            } else if (book.meta.isNotEmpty()) {
                Text(
                    book.meta,
                    modifier = Modifier.padding(top = 4.dp),
                    color = colors.mutedSoft,
                    style = nunito(FontWeight.SemiBold, 11f),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
        // The trailing control follows onShelf. The check circle has no click handler, so tapping
        // it does nothing.
        if (book.onShelf) {
            Box(
                Modifier
                    .align(Alignment.CenterVertically)
                    .size(36.dp)
                    .clip(CircleShape)
                    .background(Accent.greenSoft),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    "✓",
                    color = Accent.green,
                    style = nunito(FontWeight.Bold, 16f),
                )
            }
        } else {
            // The clickable comes after clip and background, so the ripple and the hit area follow
            // the rounded shape. It comes before the horizontal padding, so the padding is part of
            // the touch area. A height of 36dp with an 18dp corner radius gives fully round pill
            // ends.
            Box(
                Modifier
                    .align(Alignment.CenterVertically)
                    .height(36.dp)
                    .clip(RoundedCornerShape(18.dp))
                    .background(Accent.orange)
                    .clickable(onClick = onAdd)
                    .padding(horizontal = 13.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    "＋ На полку",
                    color = Color.White,
                    style = nunito(FontWeight.Bold, 12f),
                )
            }
        }
    }
}
