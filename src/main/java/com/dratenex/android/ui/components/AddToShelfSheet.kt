/*
 * Shows a modal bottom sheet where the user picks one shelf status, one availability and any
 * number of formats for a book, then confirms or cancels. The sheet holds no selection state of
 * its own. It reads every choice from the passed form and reports each tap through a callback, so
 * a chip only looks selected once the caller updates the form. SheetSection lays out a titled,
 * wrapping row of chips, and SheetChip draws one chip whose colours and weight follow its selected
 * flag. While isSaving is true both buttons ignore taps, but the chips and the swipe or scrim
 * dismissal still respond.
 */
package com.dratenex.android.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dratenex.android.model.AddToShelfForm
import com.dratenex.android.model.BookFormat
import com.dratenex.android.model.ShelfAvailability
import com.dratenex.android.model.ShelfStatus
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.DratenexType
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito

/**
 * Sheet «Добавить на полку»: статус, наличие и формат книги. Swipe-down или
 * тап по затемнению закрывает sheet (onDismissRequest).
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun AddToShelfSheet(
    form: AddToShelfForm,
    isSaving: Boolean,
    onDismiss: () -> Unit,
    onSetStatus: (ShelfStatus) -> Unit,
    onSetAvailability: (ShelfAvailability) -> Unit,
    onToggleFormat: (BookFormat) -> Unit,
    onConfirm: () -> Unit,
) {
    val colors = LocalDratenexColors.current
    // skipPartiallyExpanded = true opens the sheet straight to full height, with no half-height
    // stop in between.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // The default drag handle is replaced by a 40 by 4 dp rounded bar drawn in the track colour.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 26.dp, topEnd = 26.dp),
        containerColor = colors.card,
        scrimColor = Color.Black.copy(alpha = 0.45f),
        dragHandle = {
            Box(
                Modifier
                    .padding(top = 16.dp, bottom = 14.dp)
                    .width(40.dp)
                    .height(4.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(colors.track),
            )
        },
    ) {
        // navigationBarsPadding keeps the buttons above the system navigation bar, and the 22 dp
        // bottom padding is added on top of that inset.
        Column(
            Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(start = 20.dp, end = 20.dp, bottom = 22.dp),
        ) {
            // book mini-card
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                // The cover is fixed at 46 by 68 dp, and weight(1f) gives the text column the rest
                // of the row width.
                BookCover(form.book.coverUrl, Modifier.size(46.dp, 68.dp))
                Column(Modifier.weight(1f)) {
                    Text(
                        form.book.title,
                        color = colors.text,
                        style = nunito(FontWeight.Bold, 14.5f, 18.1.sp),
                    )
                    // The author line is skipped when blank (empty or whitespace only). The
                    // pagesLabel below is skipped only when empty, so a whitespace-only label
                    // still takes a line with 3 dp top padding.
                    if (form.book.author.isNotBlank()) {
                        Text(form.book.author, color = colors.muted, style = DratenexType.author)
                    }
                    if (form.book.pagesLabel.isNotEmpty()) {
                        Text(
                            form.book.pagesLabel,
                            style = nunito(FontWeight.SemiBold, 11f),
                            color = colors.mutedSoft,
                            modifier = Modifier.padding(top = 3.dp),
                        )
                    }
                }
            }

            // статус
            SheetSection("Статус") {
                // Chips follow the order of ShelfStatus.addOrder. At most one is selected, the one
                // equal to form.status, and it fills with that status's own colour and white text.
                ShelfStatus.addOrder.forEach { s ->
                    SheetChip(
                        label = s.label,
                        selected = form.status == s,
                        selectedBg = s.color, selectedText = Color.White,
                        onClick = { onSetStatus(s) },
                    )
                }
            }

            // наличие
            SheetSection("Наличие") {
                // Availability is single-choice by equality, like status, but uses the soft green
                // fill with green text and a border.
                ShelfAvailability.cycle.forEach { a ->
                    SheetChip(
                        label = a.label,
                        selected = form.availability == a,
                        selectedBg = Accent.greenSoft, selectedText = Accent.green,
                        onClick = { onSetAvailability(a) },
                        bordered = true,
                    )
                }
            }

            // формат (мультивыбор)
            SheetSection("Формат") {
                // Format is multi-select: every BookFormat entry is shown, and a chip is selected
                // when form.formats contains it. A tap only calls onToggleFormat, and adding or
                // removing the format is left to the caller.
                BookFormat.entries.forEach { f ->
                    SheetChip(
                        label = f.label,
                        selected = form.formats.contains(f),
                        selectedBg = Accent.redSoft, selectedText = Accent.red,
                        onClick = { onToggleFormat(f) },
                        bordered = true,
                    )
                }
            }

            // кнопки
            Row(
                Modifier.fillMaxWidth().padding(top = 20.dp),
                horizontalArrangement = Arrangement.spacedBy(9.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Cancel calls the same onDismiss as swiping the sheet away or tapping the scrim,
                // but stops taking taps while isSaving.
                Box(
                    Modifier
                        .height(50.dp)
                        .clip(RoundedCornerShape(25.dp))
                        .border(1.5.dp, colors.line, RoundedCornerShape(25.dp))
                        .clickable(enabled = !isSaving, onClick = onDismiss)
                        .padding(horizontal = 18.dp),
                    contentAlignment = Alignment.Center,
                ) { Text("Отмена", color = colors.mutedStrong, style = DratenexType.buttonSmall) }

                // Confirm takes the remaining row width. While saving it turns grey, shows the
                // in-progress label and ignores taps, so the button cannot fire onConfirm again
                // mid-save.
                Box(
                    Modifier
                        .weight(1f)
                        .height(50.dp)
                        .clip(RoundedCornerShape(25.dp))
                        .background(if (isSaving) Accent.grey else Accent.green)
                        .clickable(enabled = !isSaving, onClick = onConfirm),
                    contentAlignment = Alignment.Center,
                ) { Text(if (isSaving) "Добавляем…" else "Добавить на полку", color = Color.White, style = DratenexType.buttonMedium) }
            }
        }
    }
}

/**
 * The title Text and the FlowRow are emitted as siblings into the caller's Column, so they stack
 * vertically there. Chips wrap onto new lines with 7 dp gaps both horizontally and vertically.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun SheetSection(title: String, content: @Composable FlowRowScope.() -> Unit) {
    val colors = LocalDratenexColors.current
    Text(title, color = colors.mutedStrong, style = DratenexType.label,
        modifier = Modifier.padding(top = 16.dp, bottom = 8.dp))
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(7.dp),
        verticalArrangement = Arrangement.spacedBy(7.dp),
        content = content,
    )
}

/**
 * A selected chip uses bold text and the passed colours, and an unselected one falls back to
 * chipText and chipBackground. With bordered = true a border is always drawn, transparent when
 * unselected, so selecting a chip changes only colours. Its vertical padding is 6 dp instead of 7
 * dp.
 */
@Composable
private fun SheetChip(
    label: String, selected: Boolean,
    selectedBg: Color, selectedText: Color,
    onClick: () -> Unit, bordered: Boolean = false,
) {
    val colors = LocalDratenexColors.current
    val shape = RoundedCornerShape(16.dp)
    // Modifier order matters here. clip comes before background so the fill is rounded, and
    // clickable comes before padding so the whole chip, padding included, takes taps.
    Text(
        text = label,
        style = nunito(if (selected) FontWeight.Bold else FontWeight.SemiBold, 12.5f),
        color = if (selected) selectedText else colors.chipText,
        modifier = Modifier
            .clip(shape)
            .background(if (selected) selectedBg else colors.chipBackground)
            .then(if (bordered) Modifier.border(1.5.dp, if (selected) selectedText else Color.Transparent, shape) else Modifier)
            .clickable(onClick = onClick)
            .padding(horizontal = 13.dp, vertical = if (bordered) 6.dp else 7.dp),
    )
}
