/*
 * Draws a full-screen Compose form for editing one book entry: a header with close and save
 * actions, the cover with title and author, a page-count stepper, date rows in a reading group and
 * an availability group, and a red remove button. The screen keeps no state of its own. Every
 * value is read from the given EditForm, and every tap goes out through a callback, so a change
 * shows only once the caller passes in an updated form or isSaving flag. Both date groups are
 * built from fixed EditDateField lists through the shared DateRow composable.
 */
package com.dratenex.android.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratenex.android.R
import com.dratenex.android.model.EditDateField
import com.dratenex.android.model.EditForm
import com.dratenex.android.model.ShelfAvailability
import com.dratenex.android.ui.components.BookCover
import com.dratenex.android.ui.components.HeaderSurface
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.DratenexType
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito

/** Экран редактирования записи. */
@Composable
fun EditBookScreen(
    form: EditForm,
    isSaving: Boolean,
    onClose: () -> Unit,
    onSave: () -> Unit,
    onStepPages: (Int) -> Unit,
    onCycleAvailability: () -> Unit,
    onPickDate: (EditDateField) -> Unit,
    onAskRemove: () -> Unit,
) {
    // Theme colors come from a composition local, so the same layout follows whichever palette the
    // enclosing theme provides.
    val colors = LocalDratenexColors.current

    Column(
        Modifier
            .fillMaxSize()
            .background(colors.card),
    ) {
        // Шапка
        HeaderSurface(colors.card) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(start = 18.dp, end = 18.dp, bottom = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Text(
                    "✕",
                    modifier = Modifier.clickable(onClick = onClose),
                    color = colors.muted,
                    style = nunito(FontWeight.W400, 20f),
                )
                Text(
                    "Моя запись о книге",
                    modifier = Modifier.weight(1f),
                    color = colors.text,
                    style = DratenexType.sectionTitle,
                )
                // Save pill with no fixed width. Clicks are disabled while isSaving is true, so
                // repeated taps during a save never reach onSave. The padding comes after
                // clickable, so the whole pill, padding included, is the touch target.
                Box(
                    modifier = Modifier
                        .height(36.dp)
                        .clip(RoundedCornerShape(18.dp))
                        .background(Accent.green)
                        .clickable(enabled = !isSaving, onClick = onSave)
                        .padding(horizontal = 15.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // The spinner replaces the label while saving. Because the width is not fixed,
                    // the pill shrinks to 16dp plus its 15dp side padding.
                    if (isSaving) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(16.dp),
                            color = Color.White,
                            strokeWidth = 2.dp,
                        )
                    } else {
                        Text(
                            "Сохранить",
                            color = Color.White,
                            style = nunito(FontWeight.Bold, 13f),
                        )
                    }
                }
            }
            // A 1dp divider inside the header surface, below the action row, separating the header
            // from the scrolling content.
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(colors.line),
            )
        }

        // Only this column scrolls; the header stays fixed above it. navigationBarsPadding keeps
        // the remove button clear of the system navigation bar when scrolled to the end.
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .navigationBarsPadding()
                .padding(start = 18.dp, top = 14.dp, end = 18.dp, bottom = 20.dp),
            verticalArrangement = Arrangement.spacedBy(13.dp),
        ) {
            // Обложка + название/автор
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                BookCover(form.coverUrl, Modifier.size(width = 44.dp, height = 64.dp), radiusDp = 6.dp)
                Column {
                    Text(form.title, color = colors.text, style = DratenexType.cardTitle)
                    Text(form.author, color = colors.muted, style = DratenexType.author)
                }
            }

            // The stepper only sends deltas of -1 or +1. The displayed number changes only when
            // the caller returns a form with a new pages value.
            PagesField(form, onStepPages)

            GroupCard("Чтение") {
                // Each row gets its own lambda holding its loop field, so a tap reports exactly
                // which date the user wants to pick.
                for (field in READING_DATES) DateRow(field, form) { onPickDate(field) }
            }

            GroupCard("Наличие") {
                // The pair is destructured as chip background first and text color second,
                // matching the order availabilityColors returns.
                val (bg, fg) = availabilityColors(form.availability)
                // The whole status row is one tap target. It carries no field of its own, and the
                // next status is decided by whoever handles onCycleAvailability.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(onClick = onCycleAvailability)
                        .padding(horizontal = 14.dp, vertical = 11.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(11.dp),
                ) {
                    Text(
                        "Статус",
                        modifier = Modifier.weight(1f),
                        color = colors.text,
                        style = nunito(FontWeight.W600, 13f),
                    )
                    // The chevron is only text appended to the label; tapping cycles the value
                    // rather than opening a menu.
                    Text(
                        form.availability.label + " ⌄",
                        modifier = Modifier
                            .clip(RoundedCornerShape(14.dp))
                            .background(bg)
                            .padding(horizontal = 12.dp, vertical = 5.dp),
                        color = fg,
                        style = nunito(FontWeight.Bold, 12f),
                    )
                }
                // The availability dates follow the status row. Because DateRow draws its own top
                // divider, each one is separated from the status row above.
                for (field in AVAILABILITY_DATES) DateRow(field, form) { onPickDate(field) }
            }

            // Убрать с полки
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .clip(RoundedCornerShape(25.dp))
                    .background(Accent.red)
                    .clickable(onClick = onAskRemove),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center,
            ) {
                // The icon has a null content description because the text beside it already names
                // the action.
                Image(
                    painterResource(R.drawable.ic_trash),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    colorFilter = ColorFilter.tint(Color.White),
                )
                Spacer(Modifier.width(9.dp))
                Text("Убрать книгу с полки", color = Color.White, style = DratenexType.buttonMedium)
            }
        }
    }
}

/**
 * Shows the user's edition page count between minus and plus buttons, with the catalog count on
 * the right when one is known. When catalogPages is null, neither the catalog label nor the
 * mismatch note appears.
 */
@Composable
private fun PagesField(form: EditForm, onStepPages: (Int) -> Unit) {
    val colors = LocalDratenexColors.current
    Column {
        Row(
            Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Bottom,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Text("Страниц в моём издании", color = colors.mutedStrong, style = DratenexType.label)
            // The catalog hint is drawn only for a non-null catalogPages value.
            form.catalogPages?.let {
                Text(
                    "в каталоге $it",
                    color = colors.mutedSoft,
                    style = nunito(FontWeight.W600, 11f),
                )
            }
        }
        Spacer(Modifier.height(6.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(11.dp), verticalAlignment = Alignment.CenterVertically) {
            PagesStepButton("−") { onStepPages(-1) }
            // The weight makes the value box take all width left between the two 44dp step
            // buttons. Its 44dp height matches theirs, so the row lines up.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(44.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(colors.card)
                    .border(1.5.dp, Accent.orange, RoundedCornerShape(14.dp)),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    "${form.pages}",
                    color = colors.text,
                    style = nunito(FontWeight.ExtraBold, 17f),
                )
            }
            PagesStepButton("+") { onStepPages(1) }
        }
        // Расхождение с каталогом — поясняющее примечание.
        if (form.catalogPages != null && form.catalogPages != form.pages) {
            // Example: pages 312 with catalogPages 320 shows this note quoting 320. With pages 320
            // the counts match and the note is hidden.
            Text(
                "Прогресс считается от вашего количества страниц, в каталоге указано ${form.catalogPages}",
                modifier = Modifier.padding(top = 6.dp),
                color = colors.mutedSoft,
                style = nunito(FontWeight.W600, 11f, 15.4.sp),
            )
        }
    }
}

/**
 * A round 44dp button that forwards taps unchanged. The label is just the glyph, and the caller
 * decides the step direction.
 */
@Composable
private fun PagesStepButton(label: String, onClick: () -> Unit) {
    val colors = LocalDratenexColors.current
    Box(
        modifier = Modifier
            .size(44.dp)
            .clip(CircleShape)
            .background(colors.field)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(label, color = colors.mutedStrong, style = nunito(FontWeight.W400, 22f))
    }
}

/** Карточка-группа: заголовок-капсом + строки, разделённые тонкими линиями. */
@Composable
private fun GroupCard(title: String, content: @Composable () -> Unit) {
    val colors = LocalDratenexColors.current
    // Clipping comes before the background, so the fill respects the 16dp corners. The border is
    // drawn after and follows the same shape.
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(colors.card)
            .border(1.5.dp, colors.line, RoundedCornerShape(16.dp)),
    ) {
        Text(
            title.uppercase(),
            modifier = Modifier.padding(start = 14.dp, top = 12.dp, end = 14.dp, bottom = 6.dp),
            color = colors.mutedSoft,
            style = DratenexType.labelCaps,
        )
        // Content rows draw their own dividers. DateRow adds a line above itself, while the
        // availability status row has none, so it sits directly under the title.
        content()
    }
}

/**
 * Draws a 1dp divider followed by a clickable row, with the value looked up through
 * form.dateOf(field). A null date shows the muted placeholder in W600; any other date shows
 * toDisplay() in orange bold.
 */
@Composable
private fun DateRow(field: EditDateField, form: EditForm, onClick: () -> Unit) {
    val colors = LocalDratenexColors.current
    val date = form.dateOf(field)
    Column {
        Box(Modifier.fillMaxWidth().height(1.dp).background(colors.line))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(horizontal = 14.dp, vertical = 11.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(11.dp),
        ) {
            Image(
                painterResource(R.drawable.ic_date),
                contentDescription = null,
                modifier = Modifier.size(15.dp),
                colorFilter = ColorFilter.tint(colors.mutedSoft),
            )
            Text(
                field.label,
                modifier = Modifier.weight(1f),
                color = colors.text,
                style = nunito(FontWeight.W600, 13f),
            )
            Text(
                date?.toDisplay() ?: "не указано",
                color = if (date != null) Accent.orange else colors.mutedSoft,
                style = nunito(if (date != null) FontWeight.Bold else FontWeight.W600, 13f),
            )
        }
    }
}

/**
 * Marked composable because the fallback branch reads theme colors from the composition local. It
 * returns background then foreground: green shades for OnShelf, red shades for Missing, and the
 * theme's chip colors for every other value.
 */
@Composable
private fun availabilityColors(availability: ShelfAvailability): Pair<Color, Color> {
    val colors = LocalDratenexColors.current
    return when (availability) {
        ShelfAvailability.OnShelf -> Accent.greenSoft to Accent.green
        ShelfAvailability.Missing -> Accent.redSoft to Accent.red
        else -> colors.chipBackground to colors.chipText
    }
}

/**
 * The order of each list is the order the rows appear on screen inside their group card.
 */
private val READING_DATES = listOf(EditDateField.Started, EditDateField.Finished, EditDateField.Added)
private val AVAILABILITY_DATES = listOf(EditDateField.AvailableSince, EditDateField.SoldSince)
