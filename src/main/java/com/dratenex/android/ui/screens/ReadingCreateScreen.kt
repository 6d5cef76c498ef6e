/*
 * Draws the form for creating a reading from a NewReadingForm snapshot and keeps no form state of
 * its own; every edit, date pick, page step, limit choice and submit goes out through a callback,
 * and the screen changes only when a new form comes back. The layout has a fixed header with a
 * close control, a scrolling body (book, name, dates, pages, participant limit, description) and a
 * fixed bottom bar with the submit button. Errors are read from form.fieldErrors by key and shown
 * under the matching section. DateField and StepButton are small private helpers used only by the
 * body.
 */
package com.dratenex.android.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratenex.android.model.NewReadingForm
import com.dratenex.android.model.ReadingDateField
import com.dratenex.android.ui.components.DratenexTextField
import com.dratenex.android.ui.components.BookCover
import com.dratenex.android.ui.components.FieldError
import com.dratenex.android.ui.components.FieldLabel
import com.dratenex.android.ui.components.FilterPill
import com.dratenex.android.ui.components.HeaderSurface
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito

/** Форма создания чтения. */
@Composable
fun ReadingCreateScreen(
    form: NewReadingForm,
    onClose: () -> Unit,
    onFindBook: () -> Unit,
    onNameChange: (String) -> Unit,
    onDescriptionChange: (String) -> Unit,
    onPickDate: (ReadingDateField) -> Unit,
    onStepPages: (Int) -> Unit,
    onSetLimit: (Int?) -> Unit,
    onSubmit: () -> Unit,
) {
    val c = LocalDratenexColors.current
    // imePadding on the root shrinks the whole column when the keyboard opens, so the weighted
    // body gives up space and scrolls while the bottom bar stays above the keyboard.
    Column(Modifier.fillMaxSize().background(c.card).imePadding()) {
        // Шапка: закрыть + заголовок.
        HeaderSurface(c.card) {
            Row(
                Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, bottom = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Only the glyph itself is clickable, so the close target is the size of the text.
                Text("✕", style = nunito(FontWeight.Normal, size = 20f), color = c.muted,
                    modifier = Modifier.clickable { onClose() })
                Text("Новое чтение", style = nunito(FontWeight.ExtraBold, size = 18f), color = c.text)
            }
        }
        // A 1dp divider separates the header from the scrolling body.
        Box(Modifier.fillMaxWidth().height(1.dp).background(c.line))

        // weight(1f) gives the body whatever height the header, divider and bottom bar leave,
        // which keeps the bar pinned. The padding comes after verticalScroll, so it sits inside
        // the scrolled content.
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 16.dp)) {
            // Книга.
            FieldLabel("Книга", top = 11.dp)
            // Copying to a local lets the null check smart-cast book for the whole card below.
            val book = form.book
            if (book != null) {
                Row(
                    Modifier.fillMaxWidth()
                        .clip(RoundedCornerShape(14.dp)).background(c.field).padding(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    BookCover(url = book.coverUrl, modifier = Modifier.width(44.dp).height(64.dp), radiusDp = 6.dp)
                    Spacer(Modifier.width(11.dp))
                    Column(Modifier.weight(1f)) {
                        Text(book.title, style = nunito(FontWeight.Bold, size = 13f, lineHeight = 16.25.sp), color = c.text,
                            maxLines = 2, overflow = TextOverflow.Ellipsis)
                        // Builds the subtitle from the parts that exist: author "A. B." with year
                        // 1965 gives "A. B. · 1965", a blank author gives "1965", and a blank
                        // author with a null year gives an empty line.
                        Text(
                            listOfNotNull(book.author.ifBlank { null }, book.year?.toString()).joinToString(" · "),
                            style = nunito(FontWeight.Normal, size = 11.5f), color = c.muted, maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                    Spacer(Modifier.width(8.dp))
                    // Calls the same onFindBook as the search row below, so both open the
                    // catalogue.
                    Text("Изменить", style = nunito(FontWeight.Bold, size = 11.5f), color = Accent.orange,
                        modifier = Modifier.clickable { onFindBook() })
                }
                Spacer(Modifier.height(8.dp))
            }
            // The search row is always shown, and its label changes once a book is chosen.
            Row(
                Modifier.fillMaxWidth().height(40.dp)
                    .clip(RoundedCornerShape(20.dp)).background(c.field)
                    .clickable { onFindBook() }.padding(horizontal = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    if (form.book == null) "Найти книгу в каталоге" else "Найти другую книгу в каталоге",
                    style = nunito(FontWeight.Normal, size = 13f), color = c.mutedSoft,
                )
            }

            // Название.
            FieldLabel("Название чтения", top = 13.dp)
            // The border turns orange once the name has a non-blank character and has no override
            // while it is blank.
            DratenexTextField(
                value = form.name, onValueChange = onNameChange,
                placeholder = "Например, «Читаем Дюну вместе»",
                height = 48.dp, shape = RoundedCornerShape(14.dp),
                borderColor = if (form.name.isNotBlank()) Accent.orange else null,
                textStyle = nunito(FontWeight.Bold, size = 14f),
            )
            // Map lookup gives null when the "name" key has no error.
            FieldError(form.fieldErrors["name"])

            // Даты.
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top) {
                // A null date is passed as null, and DateField then shows a placeholder. The
                // ReadingDateField argument tells the handler which date is being picked.
                DateField("Начало", form.start?.toDisplay(), Modifier.weight(1f)) { onPickDate(ReadingDateField.Start) }
                DateField("Конец", form.end?.toDisplay(), Modifier.weight(1f)) { onPickDate(ReadingDateField.End) }
            }
            // "non_field_errors" is used only when "dates" has no entry, so when both exist only
            // the dates message shows.
            FieldError(form.fieldErrors["dates"] ?: form.fieldErrors["non_field_errors"])

            // Страницы.
            Row(Modifier.fillMaxWidth().padding(top = 13.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Bottom) {
                Text("Страниц в книге", style = nunito(FontWeight.Bold, size = 11f), color = c.mutedSoft)
                // The catalogue hint appears only for a positive page count. A missing book or
                // missing pages falls back to 0 and hides it.
                if ((form.book?.pages ?: 0) > 0) Text(
                    "в каталоге ${form.book?.pages}", style = nunito(FontWeight.SemiBold, size = 10.5f), color = c.mutedSoft)
            }
            Spacer(Modifier.height(5.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically) {
                // Only the delta is sent (−10 here, +10 on the plus button). Any lower or upper
                // bound on the result is left to the onStepPages handler.
                StepButton("−") { onStepPages(-10) }
                // Its 44dp height matches StepButton's 44dp circle, so the row lines up.
                Box(
                    Modifier.weight(1f).height(44.dp).clip(RoundedCornerShape(14.dp)).background(c.field),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(form.pages.toString(), style = nunito(FontWeight.ExtraBold, size = 17f), color = c.text)
                }
                StepButton("+") { onStepPages(10) }
            }
            // A server "pages" error takes priority. Otherwise a local message shows whenever
            // pages is 0 or less, so 0 shows the hint and 10 shows nothing, even before any
            // submit.
            FieldError(
                form.fieldErrors["pages"] ?: if (form.pages <= 0) "Укажите, сколько страниц читаем" else null,
            )

            // Лимит участников.
            FieldLabel("Максимум участников", top = 13.dp)
            Row(horizontalArrangement = Arrangement.spacedBy(7.dp), verticalAlignment = Alignment.Top) {
                // A preset pill is selected when maxParticipants equals it. If maxParticipants
                // holds a non-null value that is not a preset, no pill is selected.
                NewReadingForm.PARTICIPANT_PRESETS.forEach { preset ->
                    FilterPill(preset.toString(), form.maxParticipants == preset, { onSetLimit(preset) })
                }
                // Selected exactly when maxParticipants is null, and tapping it sends null.
                FilterPill("Без лимита", form.maxParticipants == null, { onSetLimit(null) })
            }
            FieldError(form.fieldErrors["max_participants"])

            // Описание.
            FieldLabel("Описание", top = 13.dp)
            Box(
                Modifier.fillMaxWidth().heightIn(min = 84.dp)
                    .clip(RoundedCornerShape(14.dp)).background(c.field)
                    .padding(horizontal = 14.dp, vertical = 11.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                // The placeholder is drawn first in the Box, so the text field lies on top of it.
                // It uses isEmpty, so a description of only spaces already hides it.
                if (form.description.isEmpty()) Text(
                    "Как читаем, по сколько страниц, что с обсуждением",
                    style = nunito(FontWeight.Normal, size = 12.5f, lineHeight = 20.sp), color = c.mutedSoft,
                )
                // The font family is borrowed from the nunito style, and size and line height
                // repeat the placeholder's 12.5sp and 20sp so the typed text lands where the
                // placeholder was.
                BasicTextField(
                    value = form.description, onValueChange = onDescriptionChange,
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = TextStyle(
                        color = c.text,
                        fontSize = 12.5.sp,
                        fontFamily = nunito(FontWeight.Normal, size = 12.5f).fontFamily,
                        lineHeight = 20.sp,
                    ),
                    cursorBrush = SolidColor(Accent.orange),
                )
            }
            // Errors under the "form" key show at the end of the body, after all fields.
            FieldError(form.fieldErrors["form"])
            Spacer(Modifier.height(16.dp))
        }

        // Нижняя панель.
        Column(
            Modifier.fillMaxWidth().background(c.card).navigationBarsPadding()
                .padding(start = 16.dp, top = 11.dp, end = 16.dp, bottom = 14.dp),
        ) {
            // When canSubmit is false the button is drawn at 40% alpha and clickable(enabled =
            // false) ignores taps. Whether taps are accepted depends only on canSubmit.
            Box(
                Modifier.fillMaxWidth().height(52.dp)
                    .clip(RoundedCornerShape(26.dp))
                    .background(if (form.canSubmit) Accent.green else Accent.green.copy(alpha = 0.4f))
                    .clickable(enabled = form.canSubmit) { onSubmit() },
                contentAlignment = Alignment.Center,
            ) {
                // While isSaving, a spinner replaces the label in the same 52dp box, so the button
                // keeps its size.
                if (form.isSaving) CircularProgressIndicator(
                    Modifier.size(20.dp), color = Color.White, strokeWidth = 2.dp,
                ) else Text("Создать чтение", style = nunito(FontWeight.ExtraBold, size = 15.5f), color = Color.White)
            }
        }
    }
}

/**
 * A labelled 48dp tappable box. A null value shows "Выбрать" in the muted colour, and a set value
 * is one line, cut with an ellipsis when too long.
 */
@Composable
private fun DateField(label: String, value: String?, modifier: Modifier = Modifier, onClick: () -> Unit) {
    val c = LocalDratenexColors.current
    Column(modifier) {
        FieldLabel(label, top = 13.dp)
        Row(
            Modifier.fillMaxWidth().height(48.dp).clip(RoundedCornerShape(14.dp))
                .background(c.field).clickable { onClick() }.padding(horizontal = 13.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                value ?: "Выбрать", style = nunito(FontWeight.Bold, size = 12.5f),
                color = if (value == null) c.mutedSoft else c.text, maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/**
 * A 44dp circular tap target holding a single glyph. It only forwards the tap and knows nothing
 * about the step size.
 */
@Composable
private fun StepButton(label: String, onClick: () -> Unit) {
    val c = LocalDratenexColors.current
    Box(
        Modifier.size(44.dp).clip(CircleShape).background(c.field).clickable { onClick() },
        contentAlignment = Alignment.Center,
    ) {
        Text(label, style = nunito(FontWeight.Normal, size = 22f), color = c.mutedStrong)
    }
}
