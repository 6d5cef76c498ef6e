/*
 * Draws the registration form from a single RegisterForm state object and reports every edit and
 * tap back through callbacks; the only state it keeps itself is the scroll position.
 * RegisterScreen puts a fixed header above a scrolling column of four fields. Each field is
 * followed by an error looked up by key in form.fieldErrors, and the column ends with a general
 * error, the submit button and the login link. UsernameBadge and StrengthMeter read username
 * availability and password strength from that same form. The submit button ignores taps and shows
 * a spinner for as long as form.isRegistering is true.
 */
package com.dratenex.android.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.dratenex.android.R
import com.dratenex.android.ui.PasswordStrength
import com.dratenex.android.ui.RegisterForm
import com.dratenex.android.ui.components.AuthHeader
import com.dratenex.android.ui.components.DratenexTextField
import com.dratenex.android.ui.components.FieldError
import com.dratenex.android.ui.components.FieldLabel
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.DratenexType
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito

/**
 * Number of bars in StrengthMeter; bar i is filled when i < strength.filled, so with filled = 2
 * bars 0 and 1 take the active colour and bar 2 keeps the track colour.
 */
private const val SEGMENTS = 3

/** Регистрация: шапка, ник + проверка доступности, e-mail, пароль с
 *  меткой силы и переключателем видимости, подтверждение, ошибки полей, кнопка, «Войти». */
@Composable
fun RegisterScreen(
    form: RegisterForm,
    onUsernameChange: (String) -> Unit,
    onEmailChange: (String) -> Unit,
    onPasswordChange: (String) -> Unit,
    onPasswordConfirmChange: (String) -> Unit,
    onTogglePassword: () -> Unit,
    onSubmit: () -> Unit,
    onLogin: () -> Unit,
) {
    // Theme palette read from the composition local; it supplies the card background, text, muted,
    // line and track colours used below.
    val c = LocalDratenexColors.current
    Column(
        modifier = Modifier.fillMaxSize().background(c.card),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The header sits outside the scrolling column, so it stays at the top while the fields
        // scroll under it.
        AuthHeader()
        // imePadding and navigationBarsPadding shrink this column so the lower fields and the
        // button can be scrolled clear of the keyboard and the navigation bar.
        Column(
            modifier = Modifier.fillMaxSize()
                .verticalScroll(rememberScrollState())
                .imePadding().navigationBarsPadding()
                .padding(horizontal = 26.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Spacer(Modifier.height(22.dp))
            Text("Создать аккаунт", color = c.text, style = DratenexType.heroTitle)
            Spacer(Modifier.height(4.dp))
            Text(
                "Своя полка, прогресс чтения и статистика",
                color = c.muted, style = DratenexType.body,
            )

            FieldLabel("Имя пользователя", top = 18.dp)
            // The border turns orange once the username has any non-blank text; an empty or
            // whitespace-only value keeps the neutral line colour.
            DratenexTextField(
                value = form.username, onValueChange = onUsernameChange, placeholder = "Как вас называть",
                borderColor = if (form.username.isNotBlank()) Accent.orange else c.line,
                trailingIcon = { UsernameBadge(form) },
            )
            // Map lookup by key, so FieldError gets null when there is no entry; the keys used
            // here must match the keys written into fieldErrors.
            FieldError(form.fieldErrors["username"])

            FieldLabel("E-mail", top = 13.dp)
            DratenexTextField(
                value = form.email, onValueChange = onEmailChange, placeholder = "name@example.com",
                keyboardType = KeyboardType.Email,
            )
            FieldError(form.fieldErrors["email"])

            FieldLabel("Пароль", top = 13.dp)
            // One showPassword flag masks both password fields, so the toggle on this field shows
            // or hides the confirmation field as well.
            DratenexTextField(
                value = form.password, onValueChange = onPasswordChange, placeholder = "Не короче 8 символов",
                keyboardType = KeyboardType.Password, password = !form.showPassword,
                trailingIcon = {
                    Text(
                        if (form.showPassword) "Скрыть" else "Показать",
                        color = Accent.orange,
                        style = nunito(FontWeight.Bold, 12f),
                        modifier = Modifier.clickable(onClick = onTogglePassword),
                    )
                },
            )
            // Sits between the password field and its error, and draws nothing while the strength
            // is Empty.
            StrengthMeter(form.strength)
            FieldError(form.fieldErrors["password"])

            FieldLabel("Повторите пароль", top = 13.dp)
            // This field has no toggle of its own and follows the flag set by the toggle on the
            // password field.
            DratenexTextField(
                value = form.passwordConfirm, onValueChange = onPasswordConfirmChange, placeholder = "Ещё раз пароль",
                keyboardType = KeyboardType.Password, password = !form.showPassword,
            )
            FieldError(form.fieldErrors["password_confirm"])
            // Общая (не полевая) ошибка регистрации.
            form.fieldErrors["form"]?.let {
                Spacer(Modifier.height(14.dp))
                Text(
                    it,
                    color = Accent.red, style = DratenexType.caption,
                    modifier = Modifier.fillMaxWidth()
                        .clip(RoundedCornerShape(14.dp))
                        .background(Accent.redSoft)
                        .padding(horizontal = 14.dp, vertical = 10.dp),
                )
            }

            Spacer(Modifier.height(20.dp))
            // The shadow and the clip share one shape so their outlines match; a 27dp radius on a
            // 54dp-high row gives fully rounded ends.
            val shape = RoundedCornerShape(27.dp)
            // clickable comes after clip, so the ripple stays inside the rounded shape; enabled =
            // !isRegistering blocks repeat submits while a request is in progress.
            Row(
                modifier = Modifier.fillMaxWidth().height(54.dp)
                    .shadow(10.dp, shape, ambientColor = Accent.orange, spotColor = Accent.orange)
                    .clip(shape).background(Accent.orange)
                    .clickable(enabled = !form.isRegistering, onClick = onSubmit),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The spinner replaces the icon and the label, and the fixed 54dp height keeps the
                // button the same size in both states.
                if (form.isRegistering) {
                    CircularProgressIndicator(Modifier.size(22.dp), color = Color.White, strokeWidth = 2.dp)
                } else {
                    // The content description is null because the paw icon is decorative and the
                    // label beside it carries the meaning.
                    Image(painterResource(R.drawable.ic_paw), null, Modifier.height(19.dp))
                    Spacer(Modifier.size(9.dp))
                    Text("Зарегистрироваться", color = Color.White, style = DratenexType.buttonLarge)
                }
            }

            Spacer(Modifier.height(18.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top,
            ) {
                // The trailing space separates this text from the "Войти" link in the same row.
                Text("Уже есть аккаунт? ", color = c.muted, style = DratenexType.caption)
                Text(
                    "Войти", color = Accent.orange, style = nunito(FontWeight.Bold, 12.5f),
                    modifier = Modifier.clickable(onClick = onLogin),
                )
            }
            Spacer(Modifier.height(24.dp))
        }
    }
}

/** Бейдж проверки доступности ника в ленте поля: проверяем → свободно → занято. */
@Composable
private fun UsernameBadge(form: RegisterForm) {
    val c = LocalDratenexColors.current
    // Checking takes precedence over any earlier result; if no check is running and
    // usernameAvailable is null, no branch matches and the field shows no badge.
    when {
        form.isCheckingUsername -> Text("проверяем…", color = c.muted, style = nunito(FontWeight.Bold, 12f))
        form.usernameAvailable == true -> Text("свободно", color = Accent.green, style = nunito(FontWeight.Bold, 12f))
        form.usernameAvailable == false -> Text("занято", color = Accent.red, style = nunito(FontWeight.Bold, 12f))
    }
}

/** Индикатор силы: 3 сегмента + подпись. */
@Composable
private fun StrengthMeter(strength: PasswordStrength) {
    // Returning early for Empty hides the whole meter, label included, until the password has a
    // rating.
    if (strength == PasswordStrength.Empty) return
    val c = LocalDratenexColors.current
    // Strong is green and Fair is yellow; any other non-empty strength falls through to red.
    val activeColor = when (strength) {
        PasswordStrength.Strong -> Accent.green
        PasswordStrength.Fair -> Accent.yellow
        else -> Accent.red
    }
    Row(
        modifier = Modifier.fillMaxWidth().padding(top = 7.dp),
        horizontalArrangement = Arrangement.spacedBy(5.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Every bar has weight 1f, so the three bars split evenly whatever width the label leaves
        // free.
        repeat(SEGMENTS) { i ->
            Box(
                Modifier
                    .weight(1f)
                    .height(4.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(if (i < strength.filled) activeColor else c.track),
            )
        }
        // The label takes the same active colour as the filled bars, so the text and the bars
        // match.
        Text(
            strength.label,
            color = activeColor, style = nunito(FontWeight.Bold, 10.5f),
            modifier = Modifier.padding(start = 4.dp),
        )
    }
}
