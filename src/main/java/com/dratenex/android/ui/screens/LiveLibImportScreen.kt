/*
 * Draws the LiveLib import form from a LiveLibForm value and reports user actions only through its
 * three callbacks, so it keeps no state of its own and redraws when the caller passes a new form.
 * The nickname field, the start button and the form error read the form directly. form.job drives
 * the status block, which is picked by a when over LiveLibStatus, and also the closing summary
 * line. One blocked flag, true while the form is starting or job.isRunning reports true, disables
 * the button and changes its label. ProgressBlock draws the bars, filling a track to the
 * imported/total share or to a fixed stub when no share is known.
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
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dratenex.android.data.LiveLibStatus
import com.dratenex.android.ui.LiveLibForm
import com.dratenex.android.ui.components.BackHeader
import com.dratenex.android.ui.components.DratenexTextField
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.DratenexType
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito
import com.dratenex.android.util.booksPlural
import com.dratenex.android.util.plural

/**
 * Width fraction ProgressBlock uses when progress is null. This covers Parsing and a job total of
 * zero, so the bar shows a short green stub instead of an empty track.
 */
private const val INDETERMINATE_FRACTION = 0.15f

/** «Импорт из LiveLib»: поле для ника, кнопка запуска импорта и блок
 *  состояния задачи импорта из [LiveLibForm.job]. */
@Composable
fun LiveLibImportScreen(
    form: LiveLibForm,
    onBack: () -> Unit,
    onUsernameChange: (String) -> Unit,
    onStart: () -> Unit,
) {
    // Colours come from the composition local, so the screen follows whatever palette an ancestor
    // provides.
    val c = LocalDratenexColors.current
    val job = form.job
    // Joins form.isStarting with job.isRunning so the button is disabled both from the tap until
    // the job reports running and while it runs. The disabled clickable then ignores further taps,
    // so onStart is not called again during that time.
    val blocked = form.isStarting || job.isRunning
    Column(Modifier.fillMaxSize().background(c.card), verticalArrangement = Arrangement.Top) {
        BackHeader("Импорт из LiveLib", onBack)

        // Only this inner column takes IME and navigation-bar insets, so the field and button move
        // up above the keyboard while BackHeader stays at the top.
        Column(
            Modifier
                .fillMaxSize()
                .imePadding()
                .navigationBarsPadding()
                .padding(horizontal = 18.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            Spacer(Modifier.height(4.dp))
            Text(
                "Укажите имя пользователя на LiveLib — мы прочитаем ваши публичные " +
                    "списки и добавим книги на полку Dratenex. Прогресс и даты чтения " +
                    "сохранятся, если они указаны.",
                color = c.mutedStrong, style = DratenexType.body,
            )

            // Ник на LiveLib — стилизованное поле с префиксом «livelib.ru/reader/».
            Column(verticalArrangement = Arrangement.Top) {
                val ex = nunito(FontWeight.Bold, 11f)
                Text(
                    "Имя пользователя на LiveLib",
                    color = c.mutedSoft,
                    style = ex,
                    modifier = Modifier.padding(bottom = 5.dp),
                )
                val nickShape = RoundedCornerShape(14.dp)
                // The border turns orange once the nickname has a non-blank character, and input
                // made only of spaces keeps the neutral line colour. The "livelib.ru/reader/"
                // prefix is passed as the leading icon, so it is shown but is never part of
                // form.username.
                DratenexTextField(
                    value = form.username,
                    onValueChange = onUsernameChange,
                    placeholder = "annareads",
                    height = 50.dp,
                    shape = nickShape,
                    background = c.card,
                    borderColor = if (form.username.isNotBlank()) Accent.orange else c.line,
                    leadingIcon = {
                        Text(
                            "livelib.ru/reader/",
                            color = c.mutedSoft,
                            style = DratenexType.fieldValue,
                        )
                    },
                )
            }

            Text(
                "Книги, которые уже есть на вашей полке, не будут добавлены повторно — " +
                    "импорт только дополняет полку.",
                color = Accent.brownDeep,
                style = DratenexType.bodySmall,
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(14.dp))
                        .background(c.hero)
                        .padding(horizontal = 14.dp, vertical = 12.dp),
            )

            // Кнопка «Начать импорт» — пока идёт работа, «Импорт идёт…» и неактивна.
            val btnShape = RoundedCornerShape(25.dp)
            // The row is clipped before background and clickable, so both the fill and the press
            // ripple stay inside the pill shape.
            Row(
                Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .clip(btnShape)
                    .background(if (blocked) c.tabInactive else Accent.green)
                    .clickable(enabled = !blocked, onClick = onStart),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center,
            ) {
                Text(
                    if (blocked) "Импорт идёт…" else "Начать импорт",
                    color = Color.White,
                    style = nunito(FontWeight.ExtraBold, 15f),
                )
            }

            // Ошибка формы.
            form.errorMessage?.let {
                Text(
                    it,
                    color = Accent.red,
                    style = DratenexType.caption,
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(14.dp))
                            .background(Accent.redSoft)
                            .padding(horizontal = 14.dp, vertical = 10.dp),
                )
            }

            // Блок состояния по статусу задачи импорта.
            when (job.status) {
                // No job yet, so nothing is drawn below the button.
                LiveLibStatus.None -> Unit
                // Parsing has no counts yet, so progress is null and the bar shows the
                // INDETERMINATE_FRACTION stub.
                LiveLibStatus.Parsing ->
                    ProgressBlock("Анализируем профиль ${job.username}…", progress = null)
                // Ready and Importing share one block. The fill is imported/total, so 12 of 48
                // gives 0.25. A total of 0 would make 0f/0 evaluate to NaN, so that case passes
                // null instead.
                LiveLibStatus.Ready, LiveLibStatus.Importing -> ProgressBlock(
                    "Импортируем… ${job.imported} / ${job.total}",
                    progress =
                        if (job.total > 0) {
                            job.imported.toFloat() / job.total
                        } else {
                            null
                        },
                )
                LiveLibStatus.Done -> Text(
                    buildString {
                        append("Перенесено ${booksPlural(job.imported)}")
                        // The created clause is added only when the count is positive, and plural
                        // chooses the word form that matches job.created.
                        if (job.created > 0) {
                            append(
                                ", создано ${job.created} ${
                                    plural(job.created, "новая", "новых", "новых")
                                }"
                            )
                        }
                        // The skipped count is derived, not stored. With total 50 and imported 46
                        // the text gains ", пропущено 4". When imported equals total, or the
                        // result is negative, the clause is left out, because only positive values
                        // are appended.
                        val skipped = job.total - job.imported
                        if (skipped > 0) append(", пропущено $skipped (уже на полке)")
                        append(".")
                    },
                    color = Accent.green,
                    style = DratenexType.caption,
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(14.dp))
                            .background(Accent.greenSoft)
                            .padding(horizontal = 14.dp, vertical = 12.dp),
                )
                // Shows the job's own error text and falls back to a generic message when that
                // text is null.
                LiveLibStatus.Failed -> Text(
                    job.errorMessage ?: "Импорт не удался",
                    color = Accent.red,
                    style = DratenexType.caption,
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(14.dp))
                            .background(Accent.redSoft)
                            .padding(horizontal = 14.dp, vertical = 10.dp),
                )
            }

            // Дата последнего завершённого импорта.
            if (job.status == LiveLibStatus.Done && job.startedAt != null) {
                // Drawn only for Done jobs with a start time. The null check above lets startedAt
                // be used directly inside the string.
                Text(
                    "Последний импорт: ${job.startedAt.toDisplay()} · " +
                        "добавлено ${booksPlural(job.imported)}",
                    color = c.mutedSoft,
                    style = DratenexType.captionSmall,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
    }
}

/** Блок «заголовок + полоса прогресса». [progress] == null → полоса заполнена
 *  на [INDETERMINATE_FRACTION], иначе доля заполнения на фоне [LocalDratenexColors.track]. */
@Composable
private fun ProgressBlock(text: String, progress: Float?) {
    // Reads the same theme colours as the screen, so the track matches the current palette.
    val c = LocalDratenexColors.current
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top) {
        Text(text, color = c.mutedStrong, style = DratenexType.caption)
        Spacer(Modifier.height(8.dp))
        // The outer box is the full-width grey track, and its 4.dp clip also trims the inner fill
        // at the edges.
        Box(
            Modifier
                .fillMaxWidth()
                .height(8.dp)
                .clip(RoundedCornerShape(4.dp))
                .background(c.track),
        ) {
            // The fill's width is a fraction of the track, so 0.25 covers a quarter and null falls
            // back to INDETERMINATE_FRACTION. Its own 4.dp rounding gives the fill a rounded end
            // where it stops inside the track.
            Box(
                Modifier
                    .fillMaxWidth(progress ?: INDETERMINATE_FRACTION)
                    .height(8.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(Accent.green)
            )
        }
    }
}
