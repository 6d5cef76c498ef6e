/*
 * Renders a full-screen genre picker from a ShelfState, with a header, a search field, a
 * scrollable list of genres matching the query, and a pinned apply button at the bottom. The
 * screen keeps no state of its own. Every tap is passed out through a callback: back, query
 * change, toggle by genre id, or clear. The next ShelfState then redraws the screen. The matching
 * genres are split by whether their id is in the filter's genreIds, and the selected ones are
 * listed first under their own label. genreRows feeds each group to GenreRow, which draws a
 * checkbox, the genre name and its book count.
 */
package com.dratenex.android.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dratenex.android.R
import com.dratenex.android.model.LibraryGenre
import com.dratenex.android.ui.ShelfState
import com.dratenex.android.ui.components.DratenexTextField
import com.dratenex.android.ui.components.HeaderSurface
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.DratenexType
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito
import com.dratenex.android.util.booksPlural
import com.dratenex.android.util.groupThousands

@Composable
fun GenresScreen(
    state: ShelfState,
    onBack: () -> Unit, onQueryChange: (String) -> Unit,
    onToggleGenre: (Int) -> Unit, onClear: () -> Unit,
) {
    val colors = LocalDratenexColors.current
    // Every genre shown comes from matchingGenres, so a selected genre that does not match the
    // current query appears in neither group.
    val genres = state.matchingGenres
    // Each matching genre lands in exactly one of the two lists, and both keep their original
    // order. For example, matching ids [1, 2, 3] with genreIds {2} give selected [2] and rest [1,
    // 3].
    val selected = genres.filter { it.id in state.filters.genreIds }
    val rest = genres.filter { it.id !in state.filters.genreIds }

    Column(Modifier.fillMaxSize().background(colors.card)) {
        HeaderSurface(colors.card) {
            Column(Modifier.padding(start = 18.dp, end = 18.dp, top = 0.dp, bottom = 12.dp)) {
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("←", style = nunito(FontWeight.Normal, 22f), color = colors.muted, modifier = Modifier.clickable(onClick = onBack))
                    Row(modifier = Modifier.weight(1f), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Bottom) {
                        Text("Жанры", style = DratenexType.sectionTitle, color = colors.text)
                        // The count is taken from state.genres, not the matching list, so it stays
                        // the same while the user types a query.
                        Text(state.genres.size.toString(), style = nunito(FontWeight.Bold, 14f), color = colors.muted)
                    }
                    Text("Сбросить", style = nunito(FontWeight.Bold, 12.5f), color = Accent.orange, modifier = Modifier.clickable(onClick = onClear))
                }
                Spacer(Modifier.height(11.dp))
                DratenexTextField(state.genreQuery, onQueryChange, "Найти жанр",
                    height = 40.dp, textStyle = nunito(FontWeight.SemiBold, 13f),
                    leadingIcon = { Image(painterResource(R.drawable.ic_search), null, Modifier.size(16.dp), colorFilter = ColorFilter.tint(colors.mutedSoft)) },
                )
            }
        }
        // A 1dp rule separates the header from the list.
        Box(Modifier.fillMaxWidth().height(1.dp).background(colors.line))

        // weight(1f) gives the list all the height left over, which keeps the apply bar pinned at
        // the bottom whatever the list length.
        Box(modifier = Modifier.weight(1f)) {
            // The message shows when no genre matches, whether or not a query has been typed.
            if (genres.isEmpty()) {
                Text("Такого жанра нет.\nПопробуйте другое слово.",
                    style = nunito(FontWeight.SemiBold, 13f, 20.8.sp),
                    color = colors.mutedSoft, textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 40.dp))
            } else {
                LazyColumn(contentPadding = PaddingValues(horizontal = 18.dp, vertical = 12.dp)) {
                    // The group labels appear only when something is selected. Otherwise the
                    // unselected genres are listed with no heading at all.
                    if (selected.isNotEmpty()) {
                        item { GroupLabel("Выбрано ${selected.size}") }
                        genreRows(selected, state.filters.genreIds, onToggleGenre)
                        item { GroupLabel("Все жанры", showDivider = true) }
                    }
                    genreRows(rest, state.filters.genreIds, onToggleGenre)
                }
            }
        }
        // Apply button with the library total
        Column(
            modifier = Modifier.fillMaxWidth()
                .shadow(elevation = 6.dp)
                .background(colors.card)
                .navigationBarsPadding()
                .padding(start = 18.dp, end = 18.dp, top = 12.dp, bottom = 18.dp),
        ) {
            // The apply button runs the same onBack as the arrow, because each toggle has already
            // reached the state through onToggleGenre.
            Box(modifier = Modifier.fillMaxWidth().height(52.dp).clip(RoundedCornerShape(26.dp))
                .background(Accent.green).clickable(onClick = onBack), contentAlignment = Alignment.Center) {
                // The label shows the library total, formatted with booksPlural.
                Text("Применить · ${state.libraryTotal.booksPlural()}", color = Color.White, style = DratenexType.buttonLarge)
            }
        }
    }
}

private fun LazyListScope.genreRows(
    genres: List<LibraryGenre>, selectedIds: Set<Int>, onToggle: (Int) -> Unit,
) {
    // Keying rows by id keeps a row's identity when it moves between the two groups. Keys must be
    // unique in a LazyColumn, which holds here because the selected and rest lists are disjoint.
    items(genres, key = { it.id }) { genre ->
        GenreRow(genre = genre, isSelected = genre.id in selectedIds, onClick = { onToggle(genre.id) })
    }
}

@Composable
private fun GroupLabel(text: String, showDivider: Boolean = false) {
    val colors = LocalDratenexColors.current
    Column {
        // With showDivider, a thin line and extra top padding set the second label apart from the
        // selected group above it.
        if (showDivider) Box(Modifier.fillMaxWidth().height(1.dp).background(colors.lineSoft))
        Text(
            text.uppercase(), style = DratenexType.labelCaps, color = colors.mutedSoft,
            modifier = Modifier.padding(bottom = 3.dp, top = if (showDivider) 9.dp else 0.dp),
        )
    }
}

@Composable
private fun GenreRow(genre: LibraryGenre, isSelected: Boolean, onClick: () -> Unit) {
    val colors = LocalDratenexColors.current
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(11.dp),
    ) {
        // The clip comes before the background or border so that the 7dp corners apply. A selected
        // box is filled orange, and an unselected one is only outlined.
        Box(
            modifier = Modifier.size(22.dp).clip(RoundedCornerShape(7.dp)).then(
                if (isSelected) Modifier.background(Accent.orange)
                else Modifier.border(1.5.dp, colors.starEmpty, RoundedCornerShape(7.dp))
            ),
            contentAlignment = Alignment.Center,
        ) {
            if (isSelected) {
                Text("✓", style = nunito(FontWeight.Bold, 13f), color = Color.White)
            }
        }
        // Selected names are drawn bold. The weight pushes the book count to the row's right edge.
        Text(genre.name, style = nunito(if (isSelected) FontWeight.Bold else FontWeight.SemiBold, 13.5f),
            color = colors.text, modifier = Modifier.weight(1f))
        // The book count is shown with its thousands grouped by groupThousands.
        Text(genre.books.groupThousands(), style = nunito(FontWeight.SemiBold, 12f), color = colors.mutedSoft)
    }
}
