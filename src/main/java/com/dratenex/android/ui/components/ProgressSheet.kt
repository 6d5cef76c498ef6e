/*
 * Shows a modal bottom sheet for logging how far a book has been read, displaying sheet.page
 * against book.pages with a progress bar, the change since sheet.startPage and Finish/Save
 * actions. ProgressSheetDialog holds no page state of its own: the step buttons, Save, Finish and
 * dismissal only call back to the caller, which must pass a new sheet for updated numbers to
 * appear. StepButton turns a tap into one step and a hold into repeated steps through a
 * pointer-input coroutine. It reports presses to a shared interaction source so the indication
 * still draws without using clickable.
 */
package com.dratenex.android.ui.components

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dratenex.android.model.Book
import com.dratenex.android.ui.ProgressSheet
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.DratenexType
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito
import kotlin.math.roundToInt
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Stateless view: every number shown is derived on each recomposition from sheet and book.
 * onDismiss fires on scrim tap or swipe-down, separately from onSave and onFinish.
 */
@Composable
fun ProgressSheetDialog(
    sheet: ProgressSheet,
    book: Book,
    onDismiss: () -> Unit,
    onStep: (Int) -> Unit,
    onSave: () -> Unit,
    onFinish: () -> Unit
) {
    val colors = LocalDratenexColors.current
    // Rounded whole percent, e.g. page 45 of 300 gives 15.0 → 15 and page 1 of 3 gives 33.33 → 33.
    // The pages > 0 guard avoids dividing by zero. Nothing here clamps the value, so a page past
    // book.pages reads above 100.
    val percent = if (book.pages > 0) (sheet.page.toFloat() / book.pages * 100).roundToInt() else 0
    // Pages moved during this session. It is negative when the reader steps back below where the
    // session started.
    val delta = sheet.page - sheet.startPage

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        shape = RoundedCornerShape(topStart = 26.dp, topEnd = 26.dp),
        containerColor = colors.card,
        scrimColor = Color.Black.copy(alpha = 0.45f),
        dragHandle = {
            Box(
                modifier = Modifier
                    .padding(top = 16.dp, bottom = 14.dp)
                    .width(40.dp)
                    .height(4.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(colors.track)
            )
        }
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(start = 20.dp, end = 20.dp, bottom = 22.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                "На какой странице закончили?",
                color = colors.text,
                style = DratenexType.sectionTitle,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(4.dp))
            Text(
                book.title,
                color = colors.muted,
                style = DratenexType.caption,
                textAlign = TextAlign.Center
            )
            Row(
                modifier = Modifier.padding(top = 18.dp, bottom = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(18.dp)
            ) {
                // The sheet does not bound the page, so any limit at 0 or book.pages must come
                // from the caller's onStep.
                StepButton("−") { onStep(-PAGE_STEP) }
                Column(
                    modifier = Modifier.widthIn(min = 120.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(sheet.page.toString(), color = colors.text, style = DratenexType.pageCounter)
                    Spacer(Modifier.height(3.dp))
                    Text("из ${book.pages} страниц", color = colors.muted, style = nunito(FontWeight.SemiBold, 11f))
                }
                StepButton("+") { onStep(PAGE_STEP) }
            }
            Spacer(Modifier.height(12.dp))
            // The bar and the percent label both use the same rounded percent, so they always
            // agree.
            ProgressTrack(percent, heightDp = 8.dp)
            Spacer(Modifier.height(6.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // A negative delta already prints its own minus sign, so "+" is added only for
                // zero and up; no change shows "+0".
                Text(
                    "${if (delta < 0) "" else "+"}${delta} страниц за сессию",
                    color = Accent.green,
                    style = DratenexType.captionSmall.copy(fontWeight = FontWeight.Bold)
                )
                Text(
                    "$percent%",
                    color = colors.muted,
                    style = DratenexType.captionSmall.copy(fontWeight = FontWeight.Bold)
                )
            }
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 18.dp),
                horizontalArrangement = Arrangement.spacedBy(9.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The Finish button is sized by its label, while Save takes weight(1f) and fills
                // the rest of the row.
                Box(
                    modifier = Modifier
                        .height(50.dp)
                        .clip(RoundedCornerShape(25.dp))
                        .border(1.5.dp, colors.line, RoundedCornerShape(25.dp))
                        .clickable(onClick = onFinish)
                        .padding(horizontal = 18.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text("Дочитал", color = colors.mutedStrong, style = DratenexType.buttonSmall)
                }
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(50.dp)
                        .clip(RoundedCornerShape(25.dp))
                        .background(Accent.green)
                        .clickable(onClick = onSave),
                    contentAlignment = Alignment.Center
                ) {
                    Text("Сохранить", color = Color.White, style = DratenexType.buttonMedium)
                }
            }
        }
    }
}

/**
 * Square step control that calls onStep on touch-down and repeats while held, using the timing
 * constants at the end of the file.
 */
@Composable
private fun StepButton(label: String, onStep: () -> Unit) {
    val colors = LocalDratenexColors.current
    // This is the only link between the pointer handler, which emits Press/Release/Cancel, and the
    // indication modifier, which draws from them. Remembering it keeps the same source across
    // recompositions.
    val source = remember { MutableInteractionSource() }
    val indication = LocalIndication.current
    // One step on touch-down; holding past a short delay keeps stepping with a
    // gently accelerating interval: each tick waits 82% of the previous one,
    // flooring at 20ms.
    val press = remember<suspend PointerInputScope.() -> Unit>(onStep) {
        {
            // The coroutineScope receiver supplies launch, so the repeater runs alongside
            // tryAwaitRelease as a child of the gesture coroutine. It is torn down with that
            // coroutine.
            coroutineScope {
                detectTapGestures(onPress = { offset ->
                    val press = PressInteraction.Press(offset)
                    source.tryEmit(press)
                    val repeater = launch {
                        // A plain tap is released before this wait ends, so the repeater is
                        // cancelled before stepping and the tap yields exactly one step, the
                        // immediate onStep below.
                        delay(HOLD_BEFORE_REPEAT_MS)
                        var interval = REPEAT_START_MS
                        while (true) {
                            // The first repeated step lands 350ms after touch-down, following the
                            // immediate one.
                            onStep()
                            delay(interval)
                            // Truncating to Long gives intervals 140, 114, 93, 76, 62, 50, 41… ms,
                            // and from then on coerceAtLeast holds them at 20ms.
                            interval = (interval * REPEAT_DECAY).toLong().coerceAtLeast(REPEAT_MIN_MS)
                        }
                    }
                    onStep()
                    val up = tryAwaitRelease()
                    repeater.cancel()
                    source.tryEmit(
                        if (up) PressInteraction.Release(press) else PressInteraction.Cancel(press)
                    )
                })
            }
        }
    }
    // Input goes only through pointerInput, which calls onStep, while the indication modifier
    // renders the pressed feedback from source.
    Box(
        modifier = Modifier
            .size(48.dp)
            .clip(RoundedCornerShape(24.dp))
            .background(colors.field)
            .then(Modifier.indication(source, indication))
            .pointerInput(Unit, press),
        contentAlignment = Alignment.Center
    ) {
        Text(label, color = colors.mutedStrong, style = nunito(FontWeight.Normal, 26f))
    }
}

/**
 * Hold time before auto-repeat starts. Releases sooner than this count as a single tap.
 */
private const val HOLD_BEFORE_REPEAT_MS = 350L
/**
 * Size of each step; the buttons pass it with a minus or plus sign.
 */
private const val PAGE_STEP = 1
/**
 * First interval between repeated steps, before any decay.
 */
private const val REPEAT_START_MS = 140L
/**
 * Each repeat interval is this fraction of the previous one, so holding speeds up.
 */
private const val REPEAT_DECAY = 0.82
/**
 * Floor for the decaying interval, capping the hold rate at about 50 steps per second.
 */
private const val REPEAT_MIN_MS = 20L
