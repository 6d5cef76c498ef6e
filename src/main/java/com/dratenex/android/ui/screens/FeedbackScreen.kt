/*
 * Renders a stateless feedback form from a FeedbackForm snapshot and hands every user action back
 * through callbacks instead of changing anything itself. A back header sits above a scrolling
 * column with a topic selector, a message field, a device-data checkbox, an optional error banner
 * and a send button. The topic list's open state, the chosen topic, the message text, the
 * checkbox, the error and the sending flag all come from the form. The caller must turn each
 * callback into a new form and recompose before the screen reflects it. The private helpers only
 * read their arguments and the theme colors.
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dratenex.android.model.FeedbackTopic
import com.dratenex.android.ui.FeedbackForm
import com.dratenex.android.ui.components.BackHeader
import com.dratenex.android.ui.components.DratenexCheckbox
import com.dratenex.android.ui.components.bottomInsetPadding
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.DratenexType
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito

@Composable
fun FeedbackScreen(
    form: FeedbackForm,
    onBack: () -> Unit,
    onToggleTopics: () -> Unit,
    onPickTopic: (FeedbackTopic) -> Unit,
    onMessageChange: (String) -> Unit,
    onToggleDevice: () -> Unit,
    onSend: () -> Unit,
) {
    // Colors come from the theme's composition local, so every surface and text on the screen
    // follows whatever palette the enclosing theme provides.
    val colors = LocalDratenexColors.current

    Column(Modifier.fillMaxSize().background(colors.background)) {
        BackHeader("Написать нам", onBack = onBack)

        // Since imePadding and bottomInsetPadding come after verticalScroll, their padding is
        // added inside the scrolled content rather than to the viewport. This lets the last items
        // be scrolled clear of the keyboard.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .imePadding()
                .bottomInsetPadding()
                .padding(horizontal = 16.dp, vertical = 14.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                "Расскажите о проблеме или предложите идею. Ответим на почту, указанную в профиле.",
                color = colors.muted,
                style = DratenexType.caption,
            )

            // Тема — кастомный селект (выезжающий список).
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                CapsLabel("Тема")
                // TopicCard gets only the current topic and the open flag. Opening, closing and
                // choosing all go back to the caller through the two callbacks.
                TopicCard(
                    topic = form.topic,
                    isOpen = form.isTopicOpen,
                    onToggle = onToggleTopics,
                    onPick = onPickTopic,
                )
            }

            // Сообщение
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                CapsLabel("Сообщение")
                MessageCard(message = form.message, onMessageChange = onMessageChange)
            }

            // Автоматические данные об устройстве
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = onToggleDevice)
                    .padding(vertical = 2.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(9.dp),
            ) {
                // The checkbox is given no click handler of its own. The clickable on the
                // surrounding Row calls onToggleDevice, so tapping either the box or its label
                // asks the caller to flip form.attachDevice.
                DratenexCheckbox(checked = form.attachDevice, size = 18.dp)
                Text(
                    "Приложить данные об устройстве",
                    color = colors.mutedStrong,
                    style = DratenexType.caption,
                )
            }

            // The banner is shown only while errorMessage is non-null. Clearing the error
            // therefore means the caller sets it back to null.
            form.errorMessage?.let {
                Text(
                    it,
                    color = Accent.red,
                    style = DratenexType.caption,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(14.dp))
                        .background(Accent.redSoft)
                        .padding(horizontal = 14.dp, vertical = 10.dp),
                )
            }

            // Отправить
            Box(
                Modifier
                    .fillMaxWidth()
                    .shadow(elevation = 6.dp, shape = RoundedCornerShape(14.dp))
                    .clip(RoundedCornerShape(14.dp))
                    .background(if (form.canSend) Accent.orange else colors.tabInactive)
                    .clickable(enabled = form.canSend) { onSend() }
                    .padding(vertical = 14.dp),
                contentAlignment = Alignment.Center,
            ) {
                // When canSend is false, the clickable above is disabled, so taps are ignored and
                // the button turns grey. The label follows isSending separately, so whether the
                // button stays tappable during a send depends on how the form computes canSend.
                Text(
                    text = if (form.isSending) "Отправляем…" else "Отправить",
                    color = Color.White,
                    style = nunito(weight = FontWeight.ExtraBold, size = 15f),
                )
            }

            // This adds to the column's 12dp spacing and its 14dp bottom padding. That leaves 12 +
            // 14 + 14 = 40dp below the send button before the scroll content ends.
            Spacer(Modifier.height(14.dp))
        }
    }
}

/**
 * Draws a section caption uppercased with Kotlin's locale-independent uppercase(). It keeps the
 * labelCaps style but overrides only its letter spacing.
 */
@Composable
private fun CapsLabel(s: String) {
    val colors = LocalDratenexColors.current
    Text(
        s.uppercase(),
        color = colors.mutedSoft,
        style = DratenexType.labelCaps.copy(letterSpacing = 0.44.sp),
    )
}

/** Кастомный селект темы: сворачиваемый список. */
@Composable
private fun TopicCard(
    topic: FeedbackTopic,
    isOpen: Boolean,
    onToggle: () -> Unit,
    onPick: (FeedbackTopic) -> Unit,
) {
    val colors = LocalDratenexColors.current
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(colors.card),
    ) {
        // The whole header row is the toggle target. Tapping anywhere on it, arrow included, calls
        // onToggle, and the caller decides the new isOpen.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onToggle)
                .padding(horizontal = 14.dp, vertical = 13.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Text(
                topic.label,
                color = colors.text,
                style = DratenexType.menuRow,
                modifier = Modifier.weight(1f),
            )
            // The arrow reflects isOpen only. Because it never changes state itself, it stays in
            // sync with the list below.
            Text(
                if (isOpen) "▴" else "▾",
                color = colors.mutedSoft,
                style = nunito(weight = FontWeight.Normal, size = 13f),
            )
        }

        // Every FeedbackTopic entry is listed in declaration order, including the selected one,
        // which is tinted orange. Each row is preceded by a 1dp divider, so the first divider also
        // separates the list from the header. Picking only calls onPick; collapsing the list
        // afterwards is left to the caller.
        if (isOpen) {
            FeedbackTopic.entries.forEach { t ->
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(colors.lineSoft),
                )
                Text(
                    t.label,
                    color = if (t == topic) Accent.orange else colors.text,
                    style = DratenexType.menuRow,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onPick(t) }
                        .padding(horizontal = 14.dp, vertical = 12.dp),
                )
            }
        }
    }
}

@Composable
private fun MessageCard(message: String, onMessageChange: (String) -> Unit) {
    val colors = LocalDratenexColors.current
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(colors.card)
            .padding(horizontal = 14.dp, vertical = 13.dp),
    ) {
        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            // The field passes every edit straight to onMessageChange without trimming or capping
            // it. Whatever string the caller stores comes back as value on the next recomposition.
            BasicTextField(
                value = message,
                onValueChange = onMessageChange,
                textStyle = nunito(weight = FontWeight.SemiBold, size = 14f).copy(color = colors.text),
                cursorBrush = SolidColor(Accent.orange),
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 120.dp),
            )
            // The placeholder shares the Box with the field at TopStart and is drawn after it, so
            // it overlays the empty field. It disappears as soon as message has at least one
            // character.
            if (message.isEmpty()) {
                Text(
                    "Опишите, что произошло…",
                    color = colors.mutedSoft,
                    style = nunito(weight = FontWeight.SemiBold, size = 14f),
                )
            }
        }
        // The counter compares the current length with MESSAGE_LIMIT. For example, 999 characters
        // shows "999 / 1000" in the muted color, while 1000 or more shows in red.
        Text(
            "${message.length} / $MESSAGE_LIMIT",
            color = if (message.length >= MESSAGE_LIMIT) Accent.red else colors.mutedSoft,
            style = nunito(weight = FontWeight.SemiBold, size = 11f),
            textAlign = TextAlign.End,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 6.dp),
        )
    }
}

/**
 * Used only by MessageCard's counter, both for the displayed maximum and for the red threshold.
 */
private const val MESSAGE_LIMIT = 1000
