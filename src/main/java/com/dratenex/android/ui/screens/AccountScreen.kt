/*
 * Renders a stateless account screen with two independent forms, one to change the e-mail and one
 * to change the password. All state comes in through AccountForm and currentEmail, and every edit,
 * toggle and submit goes out through the callbacks, so nothing on screen changes until the caller
 * passes back an updated form. Private helpers draw the labels, the read-only field, the password
 * fields, the strength meter, inline errors and submit buttons. Error texts are looked up in
 * form.fieldErrors under the keys "email", "old_password", "password", "password_confirm" and
 * "form", and a missing key draws nothing.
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.dratenex.android.ui.AccountForm
import com.dratenex.android.ui.PasswordStrength
import com.dratenex.android.ui.components.BackHeader
import com.dratenex.android.ui.components.DratenexTextField
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.DratenexType
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito

/**
 * AccountScreen — смена e-mail и пароля.
 *
 * Два независимых сабмита: смена почты и смена пароля. Не-поле ошибка
 * (`fieldErrors["form"]`) показывается над кнопкой сохранения пароля.
 */
private const val STRENGTH_SEGMENTS = 3
/**
 * Shared by the e-mail field, the read-only field and every password field, so all inputs have the
 * same corners.
 */
private val FIELD_SHAPE = RoundedCornerShape(14.dp)

/**
 * Both submit buttons are on screen at once, and each has its own loading flag, so one can show a
 * spinner while the other is still tappable.
 */
@Composable
fun AccountScreen(
    form: AccountForm,
    currentEmail: String,
    onBack: () -> Unit,
    onNewEmailChange: (String) -> Unit,
    onCurrentPasswordChange: (String) -> Unit,
    onNewPasswordChange: (String) -> Unit,
    onNewPasswordConfirmChange: (String) -> Unit,
    onTogglePasswords: () -> Unit,
    onSubmitEmail: () -> Unit,
    onSubmitPassword: () -> Unit,
) {
    val colors = LocalDratenexColors.current

    // The header sits in the outer column, outside the scroll, so it stays fixed while the form
    // below scrolls.
    Column(Modifier.fillMaxSize().background(colors.card)) {
        BackHeader(title = "Почта и пароль", onBack = onBack)
        // Because imePadding and navigationBarsPadding come after verticalScroll, their insets pad
        // the scrolled content, so the last button can be scrolled above the keyboard and the
        // navigation bar.
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .imePadding()
                .navigationBarsPadding()
                .padding(horizontal = 18.dp, vertical = 0.dp),
        ) {
            Spacer(Modifier.height(16.dp))

            // Секция 1 — смена почты.
            Text("Сменить почту", style = nunito(FontWeight.ExtraBold, 15f), color = colors.text)
            SmallLabel("Текущая почта", top = 12.dp)
            ReadOnlyField(currentEmail)
            SmallLabel("Новая почта", top = 11.dp)
            // The border turns orange once newEmail has non-whitespace text, so a value of only
            // spaces keeps the neutral line colour. Unlike the active password field, the
            // background stays colors.card either way.
            DratenexTextField(
                value = form.newEmail,
                onValueChange = onNewEmailChange,
                placeholder = "name@example.com",
                height = 48.dp,
                shape = FIELD_SHAPE,
                background = colors.card,
                borderColor = if (form.newEmail.isNotBlank()) Accent.orange else colors.line,
                keyboardType = KeyboardType.Email,
            )
            // Shown right under the input and above the confirmation hint, so an error pushes the
            // hint down.
            FormError(form.fieldErrors["email"])
            Spacer(Modifier.height(7.dp))
            Text(
                "Отправим письмо со ссылкой для подтверждения",
                style = DratenexType.bodySmall,
                color = colors.mutedSoft,
            )
            // Its spinner depends only on isSavingEmail, so saving the password does not disable
            // this button.
            ActionButton(
                text = "Сменить почту",
                color = Accent.orange,
                loading = form.isSavingEmail,
                onClick = onSubmitEmail,
            )

            Spacer(Modifier.height(18.dp))
            // A 1dp divider between the two sections, with 18dp of space above and below.
            Box(Modifier.fillMaxWidth().height(1.dp).background(colors.lineSoft))
            Spacer(Modifier.height(18.dp))

            // Секция 2 — смена пароля.
            Text("Сменить пароль", style = nunito(FontWeight.ExtraBold, 15f), color = colors.text)
            SmallLabel("Текущий пароль", top = 12.dp)
            // With active fixed to false, this field keeps the field background and neutral border
            // even while it holds text.
            PasswordField(
                value = form.currentPassword,
                onValueChange = onCurrentPasswordChange,
                placeholder = "Ваш пароль",
                show = form.showPasswords,
                onToggle = onTogglePasswords,
                active = false,
            )
            FormError(form.fieldErrors["old_password"])
            SmallLabel("Новый пароль", top = 11.dp)
            // Active as soon as newPassword is non-empty, so a single space already highlights it,
            // unlike the isNotBlank check on the e-mail field.
            PasswordField(
                value = form.newPassword,
                onValueChange = onNewPasswordChange,
                placeholder = "Не короче 8 символов",
                show = form.showPasswords,
                onToggle = onTogglePasswords,
                active = form.newPassword.isNotEmpty(),
            )
            // Placed between the new password field and its error. It draws nothing while the
            // strength is Empty.
            StrengthMeter(form.strength)
            FormError(form.fieldErrors["password"])
            SmallLabel("Повторите новый пароль", top = 11.dp)
            PasswordField(
                value = form.newPasswordConfirm,
                onValueChange = onNewPasswordConfirmChange,
                placeholder = "Ещё раз новый пароль",
                show = form.showPasswords,
                onToggle = onTogglePasswords,
                active = false,
            )
            // The confirmation field is never highlighted and only shows its own error under the
            // "password_confirm" key.
            FormError(form.fieldErrors["password_confirm"])

            // A form-wide error appears only when the "form" key is present. It is always drawn
            // above the password button, whichever submit produced it.
            form.fieldErrors["form"]?.let { message ->
                Spacer(Modifier.height(14.dp))
                Text(
                    text = message,
                    style = DratenexType.caption,
                    color = Accent.red,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(14.dp))
                        .background(Accent.redSoft)
                        .padding(horizontal = 14.dp, vertical = 10.dp),
                )
            }

            ActionButton(
                text = "Сохранить пароль",
                color = Accent.green,
                loading = form.isSavingPassword,
                onClick = onSubmitPassword,
            )

            Spacer(Modifier.height(28.dp))
        }
    }
}

/** Маленький лейбл над полем формы. */
@Composable
private fun SmallLabel(label: String, top: Dp) {
    val colors = LocalDratenexColors.current
    Text(
        label,
        style = nunito(FontWeight.Bold, 11f),
        color = colors.mutedSoft,
        modifier = Modifier.padding(top = top, bottom = 5.dp),
    )
}

/** Поле только для чтения (текущая почта) — стилизовано под обычное поле. */
@Composable
private fun ReadOnlyField(value: String) {
    // Matches the editable fields in height, shape and padding but has no input, so the current
    // address cannot be focused or edited here.
    val colors = LocalDratenexColors.current
    Box(
        Modifier
            .fillMaxWidth()
            .height(48.dp)
            .clip(FIELD_SHAPE)
            .background(colors.field)
            .padding(horizontal = 15.dp),
        contentAlignment = Alignment.CenterStart,
    ) {
        Text(value, style = DratenexType.fieldValue, color = colors.mutedStrong)
    }
}

/**
 * Поле пароля с тогглом показать/скрыть. `active` закрашивает рамку
 * оранжевым и фон цветом карточки.
 */
@Composable
private fun PasswordField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    show: Boolean,
    onToggle: () -> Unit,
    active: Boolean,
) {
    // All three password fields receive the same show flag and onToggle, so tapping "Показать" on
    // any one of them reveals or masks all three together.
    val colors = LocalDratenexColors.current
    DratenexTextField(
        value = value,
        onValueChange = onValueChange,
        placeholder = placeholder,
        height = 48.dp,
        shape = FIELD_SHAPE,
        background = if (active) colors.card else colors.field,
        borderColor = if (active) Accent.orange else colors.line,
        password = !show,
        keyboardType = KeyboardType.Password,
        trailingIcon = {
            Text(
                text = if (show) "Скрыть" else "Показать",
                style = nunito(FontWeight.Bold, 12f),
                color = Accent.orange,
                modifier = Modifier.clickable(onClick = onToggle),
            )
        },
    )
}

/** 3 сегмента, заполняются по силе пароля, с подписью справа. */
@Composable
private fun StrengthMeter(strength: PasswordStrength) {
    // Returning early skips the whole row, so an empty password leaves no gap where the meter
    // would be.
    if (strength == PasswordStrength.Empty) return
    val colors = LocalDratenexColors.current
    // Strong maps to green and Fair to yellow, and every other non-Empty strength falls through to
    // red.
    val color = when (strength) {
        PasswordStrength.Strong -> Accent.green
        PasswordStrength.Fair -> Accent.yellow
        else -> Accent.red
    }
    Row(
        Modifier.fillMaxWidth().padding(top = 7.dp),
        horizontalArrangement = Arrangement.spacedBy(5.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Segment i is coloured when i < strength.filled. For example, filled = 2 colours segments
        // 0 and 1 and leaves segment 2 on the track colour. A value of 3 or more fills all three,
        // and 0 fills none.
        for (i in 0 until STRENGTH_SEGMENTS) {
            Box(
                Modifier
                    .weight(1f)
                    .height(4.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(if (i < strength.filled) color else colors.track),
            )
        }
        // The label uses the same colour as the filled segments, so text and bar always agree.
        Text(
            strength.label,
            style = nunito(FontWeight.Bold, 10.5f),
            color = color,
            modifier = Modifier.padding(start = 4.dp),
        )
    }
}

/**
 * Draws a red caption for a non-null message. Because no space is reserved when the message is
 * null, an error appearing or clearing shifts everything below it.
 */
@Composable
private fun FormError(message: String?) {
    if (message == null) return
    Text(
        message,
        style = DratenexType.captionSmall,
        color = Accent.red,
        modifier = Modifier.padding(top = 6.dp),
    )
}

/** Кнопка submit-действия; во время загрузки показывает спиннер и не нажимается. */
@Composable
private fun ActionButton(text: String, color: Color, loading: Boolean, onClick: () -> Unit) {
    // Clipping comes before background so the fill takes the rounded shape. A 23dp radius on a
    // 46dp height gives fully round ends. While loading, clickable is disabled, so repeated taps
    // cannot start a second submit.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 12.dp)
            .height(46.dp)
            .clip(RoundedCornerShape(23.dp))
            .background(color)
            .clickable(enabled = !loading, onClick = onClick),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The spinner replaces the label instead of sitting beside it, so the button keeps the
        // same size in both states.
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = Color.White,
                strokeWidth = 2.dp,
            )
        } else {
            Text(text, style = nunito(FontWeight.Bold, 14.5f), color = Color.White)
        }
    }
}
