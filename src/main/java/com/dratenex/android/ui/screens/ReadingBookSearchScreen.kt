/*
 * Renders a book-search screen whose contents come entirely from the ShelfState passed in, so the
 * composable keeps no state of its own. Each edit to the field goes out through onQueryChange, and
 * the caller is expected to update catalogQuery, isSearchingCatalog and catalog in response. Below
 * the header, the body shows either one of four centred notes or a lazy result list, chosen in a
 * fixed priority order. Every result row reports the pick through the same onPick callback.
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dratenex.android.model.CatalogBook
import com.dratenex.android.ui.ShelfState
import com.dratenex.android.ui.components.DratenexTextField
import com.dratenex.android.ui.components.BookCover
import com.dratenex.android.ui.components.HeaderSurface
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito
import com.dratenex.android.util.booksPlural

/**
 * «Книга для чтения»: searches the catalog and lets the user pick one book.
 */
@Composable
fun ReadingBookSearchScreen(
    state: ShelfState,
    onBack: () -> Unit,
    onQueryChange: (String) -> Unit,
    onPick: (CatalogBook) -> Unit,
) {
    val p = LocalDratenexColors.current
    val query = state.catalogQuery
    // orEmpty turns a missing catalog into an empty list, so books needs no null checks, while the
    // when below still tells "no catalog yet" (null) apart from "catalog with zero books" (empty
    // list).
    val books = state.catalog?.books.orEmpty()
    Column(Modifier.fillMaxSize().background(p.card)) {
        HeaderSurface(p.card) {
            Column(Modifier.padding(start = 16.dp, end = 16.dp, bottom = 11.dp)) {
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        "←",
                        color = p.muted,
                        style = nunito(FontWeight.Normal, 20f),
                        modifier = Modifier.clickable(onClick = onBack),
                    )
                    Text("Книга для чтения", color = p.text, style = nunito(FontWeight.ExtraBold, 18f))
                }
                Spacer(Modifier.height(11.dp))
                DratenexTextField(
                    value = query,
                    onValueChange = onQueryChange,
                    placeholder = "Название книги",
                    height = 40.dp,
                    borderColor = if (query.isNotBlank()) Accent.orange else null,
                    textStyle = nunito(FontWeight.SemiBold, 13f),
                )
            }
        }
        Box(Modifier.fillMaxWidth().height(1.dp).background(p.line))
        // Branch order decides which message wins: an active search hides everything else, even
        // old results, and a blank query is checked before a null catalog, so an empty field shows
        // the intro text rather than the hint. For example, query "ab", not searching, catalog
        // null gives "Введите хотя бы три буквы."; the same query with a catalog of zero books
        // gives the "nothing found" note.
        when {
            state.isSearchingCatalog -> SearchNote("Ищем…")
            query.isBlank() -> SearchNote("Найдите книгу, вокруг которой соберётся чтение.")
            state.catalog == null -> SearchNote("Введите хотя бы три буквы.")
            books.isEmpty() -> SearchNote("Ничего не нашлось. Попробуйте другое название.")
            else -> LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(horizontal = 16.dp)) {
                item {
                    // The !! is reached only from the else branch, where catalog was already found
                    // non-null. The header count is taken from total, not from the size of books,
                    // so it reflects the catalog's own figure rather than the rows drawn.
                    val total = state.catalog!!.total
                    Text(
                        "НАЙДЕНО: ${booksPlural(total).uppercase()}",
                        color = p.mutedSoft,
                        style = nunito(FontWeight.Bold, 11f),
                        modifier = Modifier.padding(top = 12.dp, bottom = 4.dp),
                    )
                }
                // Keying by id lets rows keep their identity when results change; LazyColumn
                // requires these keys to be unique, so duplicate ids in one result set would fail.
                items(books, key = { it.id }) { book ->
                    BookPickRow(book) { onPick(book) }
                }
            }
        }
    }
}

/**
 * Shared muted, centred message used for every state in which no result list is shown.
 */
@Composable
private fun SearchNote(text: String) {
    val p = LocalDratenexColors.current
    Text(
        text,
        color = p.mutedSoft,
        style = nunito(FontWeight.SemiBold, 13f, 20.8.sp),
        textAlign = TextAlign.Center,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 40.dp),
    )
}

/**
 * One result row: a thin divider drawn above it (including the first row, separating it from the
 * count), cover, text block and a pick button.
 */
@Composable
private fun BookPickRow(book: CatalogBook, onClick: () -> Unit) {
    val p = LocalDratenexColors.current
    Column {
        Box(Modifier.fillMaxWidth().height(1.dp).background(p.lineSoft))
        Row(
            Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            BookCover(book.coverUrl, Modifier.width(44.dp).height(64.dp), radiusDp = 6.dp)
            Spacer(Modifier.width(11.dp))
            // weight(1f) lets the text column take the width left after the fixed cover and
            // button, so long titles ellipsize instead of pushing the button off-screen.
            Column(Modifier.weight(1f)) {
                Text(
                    book.title,
                    color = p.text,
                    style = nunito(FontWeight.Bold, 13f, 16.25.sp),
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    book.subtitle,
                    color = p.muted,
                    style = nunito(FontWeight.Normal, 11.5f),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Spacer(Modifier.height(5.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    // A page count of zero or less is hidden rather than shown as "0 стр.".
                    if (book.pages > 0) {
                        Text("${book.pages} стр.", color = p.mutedSoft, style = nunito(FontWeight.SemiBold, 11f))
                    }
                    if (book.onShelf) {
                        Text("на полке", color = Accent.green, style = nunito(FontWeight.SemiBold, 11f))
                    }
                }
            }
            Spacer(Modifier.width(10.dp))
            // The button and the whole row call the same onClick; the button's own clickable takes
            // the tap, so one press picks the book once.
            Text(
                "Выбрать",
                color = Color.White,
                style = nunito(FontWeight.Bold, 12f),
                modifier = Modifier
                    .clip(RoundedCornerShape(16.dp))
                    .background(Accent.orange)
                    .clickable(onClick = onClick)
                    .padding(horizontal = 13.dp, vertical = 8.dp),
            )
        }
    }
}
