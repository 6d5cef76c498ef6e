/*
 * Renders a stateless review editor: a header with close and publish actions, a book summary, a
 * five-star rating row, title and body fields, a formatting toolbar and an optional draft button.
 * Every shown value comes from the passed ReviewForm, and each edit or tap is only reported
 * through a callback, so the caller must pass an updated form back before any change appears.
 * isSaving disables the publish and draft taps and swaps the publish label for a spinner. The
 * isReadingReview flag picks the header title and decides whether the draft button is shown.
 */
package com.dratenex.android.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.dratenex.android.model.ReviewForm
import com.dratenex.android.ui.components.DratenexTextField
import com.dratenex.android.ui.components.BookCover
import com.dratenex.android.ui.components.HeaderSurface
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.DratenexType
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito

/**
 * The style for each glyph is chosen by its position in this list, not by its text, so reordering
 * the entries changes which mark is drawn bold, italic or underlined.
 */
private val TOOLBAR_MARKS = listOf("Ж", "К", "Ч", "«»")
/**
 * Text colour used only for the draft button label on its yellow background.
 */
private val DraftLabel = Color(0xFF4A3405)

@Composable
fun ReviewScreen(
    form: ReviewForm,
    isSaving: Boolean,
    onClose: () -> Unit,
    onTitleChange: (String) -> Unit,
    onTextChange: (String) -> Unit,
    onRatingChange: (Int) -> Unit,
    onPublish: () -> Unit,
    onSaveDraft: () -> Unit,
    onFormattingStub: () -> Unit,
) {
    // Theme colours from the composition local; every surface below takes its colours from here,
    // so the screen follows whatever palette is provided.
    val colors = LocalDratenexColors.current
    Column(modifier = Modifier.fillMaxSize().background(colors.card)) {
        HeaderSurface(background = colors.card) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(start = 18.dp, end = 18.dp, bottom = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Close stays tappable while saving, unlike the publish and draft buttons.
                Text("✕", modifier = Modifier.clickable(onClick = onClose), color = colors.muted, style = nunito(FontWeight.Normal, 20f))
                Text(if (form.isReadingReview) "Рецензия чтения" else "Рецензия", modifier = Modifier.weight(1f), style = DratenexType.sectionTitle, color = colors.text)
                // clip comes before background and clickable so the fill and the ripple both
                // follow the rounded pill, and padding comes after clickable so the whole pill is
                // the touch target; clickable is disabled while isSaving, so onPublish cannot fire
                // again until saving ends.
                Box(
                    modifier = Modifier.height(36.dp).clip(RoundedCornerShape(18.dp)).background(Accent.green).clickable(enabled = !isSaving, onClick = onPublish).padding(horizontal = 15.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // The spinner replaces the label while saving; the fixed 36dp box height keeps
                    // the header from changing height when the content swaps.
                    if (isSaving) CircularProgressIndicator(modifier = Modifier.size(16.dp), color = Color.White, strokeWidth = 2.dp)
                    else Text("Опубликовать", style = nunito(FontWeight.Bold, 13f), color = Color.White)
                }
            }
            // One-pixel-high divider separating the header from the scrolling content.
            Box(modifier = Modifier.fillMaxWidth().height(1.dp).background(colors.line))
        }

        // Keyboard and navigation-bar insets and the padding are applied inside the scroll
        // container, so the extra bottom space scrolls with the content and the lower fields can
        // be brought above the keyboard.
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).imePadding().navigationBarsPadding().padding(start = 18.dp, top = 14.dp, end = 18.dp, bottom = 20.dp),
            verticalArrangement = Arrangement.spacedBy(13.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                BookCover(form.coverUrl, Modifier.width(48.dp).height(70.dp), 6.dp)
                Column {
                    Text(form.bookTitle, color = colors.text, style = DratenexType.cardTitle)
                    Text(form.author, color = colors.muted, style = DratenexType.author)
                    // The draft flag takes priority: when isDraft is true, finishedLabel is not
                    // shown, and the line turns yellow instead of green.
                    Text(if (form.isDraft) "Черновик сохранён ранее" else form.finishedLabel, modifier = Modifier.padding(top = 4.dp), color = if (form.isDraft) Accent.yellow else Accent.green, style = nunito(FontWeight.SemiBold, 11f))
                }
            }
            Row(
                modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(colors.field).padding(13.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text("Ваша оценка", color = colors.text, style = nunito(FontWeight.Bold, 13f))
                Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.Top) {
                    // Star values are 1-based. For example, with rating 3, stars 1 to 3 are yellow
                    // and stars 4 and 5 are empty; with rating 0, all five are empty. Tapping a
                    // star always reports its own value, so tapping the current rating sends the
                    // same number again and nothing here clears it.
                    repeat(5) { index ->
                        val value = index + 1
                        Text(
                            "★",
                            modifier = Modifier.clickable { onRatingChange(value) },
                            color = if (value <= form.rating) Accent.yellow else colors.starEmpty,
                            style = nunito(FontWeight.Normal, 22f),
                        )
                    }
                }
            }
            Column {
                Text("Заголовок", modifier = Modifier.padding(bottom = 6.dp), color = colors.mutedStrong, style = DratenexType.label)
                // The title field is fixed at 46dp high and reports every change through
                // onTitleChange.
                DratenexTextField(form.title, onTitleChange, "Коротко о впечатлении", height = 46.dp, textStyle = nunito(FontWeight.Bold, 13.5f))
            }
            Column {
                Row(modifier = Modifier.fillMaxWidth().padding(bottom = 6.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                    Text("Текст рецензии", color = colors.mutedStrong, style = DratenexType.label)
                    // String.length counts UTF-16 code units, so a character outside the basic
                    // plane, such as many emoji, adds 2 to the counter.
                    Text("${form.text.length} символов", color = colors.mutedSoft, style = nunito(FontWeight.SemiBold, 11f))
                }
                // Bordered card that groups the toolbar, a divider and the body field.
                Column(
                    modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(colors.card).border(1.5.dp, Accent.orange, RoundedCornerShape(14.dp)).padding(horizontal = 13.dp, vertical = 12.dp),
                ) {
                    Row(modifier = Modifier.fillMaxWidth().padding(bottom = 10.dp), horizontalArrangement = Arrangement.spacedBy(14.dp), verticalAlignment = Alignment.Top) {
                        // Index 0 is extra bold, 1 italic, 2 underlined, and any later index
                        // semi-bold at 13sp. Every mark calls the same onFormattingStub with no
                        // argument, so the callback receives nothing that identifies the tapped
                        // mark, and only the first mark uses the main text colour.
                        TOOLBAR_MARKS.forEachIndexed { index, mark ->
                            val style = when (index) {
                                0 -> nunito(FontWeight.ExtraBold, 14f)
                                1 -> nunito(FontWeight.Normal, 14f).copy(fontStyle = FontStyle.Italic)
                                2 -> nunito(FontWeight.SemiBold, 14f).copy(textDecoration = TextDecoration.Underline)
                                else -> nunito(FontWeight.SemiBold, 13f)
                            }
                            Text(mark, modifier = Modifier.clickable(onClick = onFormattingStub), color = if (index == 0) colors.text else colors.muted, style = style)
                        }
                    }
                    Box(modifier = Modifier.fillMaxWidth().height(1.dp).background(colors.line))
                    // The Box stacks the placeholder over the field, both anchored to the
                    // top-start corner.
                    Box(modifier = Modifier.padding(top = 10.dp), contentAlignment = Alignment.TopStart) {
                        // The bare field has no background or decoration of its own; it is at
                        // least 120dp high and grows with its text.
                        BasicTextField(
                            value = form.text,
                            onValueChange = onTextChange,
                            modifier = Modifier.fillMaxWidth().heightIn(min = 120.dp),
                            textStyle = nunito(FontWeight.Normal, 13f).copy(color = colors.text),
                            cursorBrush = SolidColor(Accent.orange),
                        )
                        // The placeholder is declared after the field, so it draws on top; it
                        // shows only while the text is empty and disappears on the first
                        // character.
                        if (form.text.isEmpty()) Text("Что зацепило, кому посоветуете…", color = colors.mutedSoft, style = nunito(FontWeight.Normal, 13f))
                    }
                }
            }
            // Reading reviews get no draft button, so onSaveDraft cannot be triggered from this
            // screen for them.
            if (!form.isReadingReview) {
                Box(
                    modifier = Modifier.fillMaxWidth().height(50.dp).clip(RoundedCornerShape(25.dp)).background(Accent.yellow).clickable(enabled = !isSaving, onClick = onSaveDraft),
                    contentAlignment = Alignment.Center,
                ) { Text("Сохранить черновик", style = nunito(FontWeight.ExtraBold, 15f), color = DraftLabel) }
            }
            // Adds 4dp after the last item, on top of the 13dp item spacing and the 20dp bottom
            // padding.
            Spacer(Modifier.height(4.dp))
        }
    }
}
