/*
 * Draws the sign-in form from a single ShelfState and reports every edit and tap through the
 * callbacks, so the caller owns all changes and must pass back an updated state before anything
 * visibly changes. A fixed AuthHeader sits above a scrolling column. The column holds the email
 * and password fields, a remember-me checkbox, a forgot-password link, an optional error banner,
 * the submit button and a register link. The column pads itself for the on-screen keyboard and the
 * navigation bar, so the fields and button stay reachable while typing.
 */
package com.dratenex.android.ui.screens

import androidx.compose.foundation.Image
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
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dratenex.android.R
import com.dratenex.android.ui.ShelfState
import com.dratenex.android.ui.components.AuthHeader
import com.dratenex.android.ui.components.DratenexTextField
import com.dratenex.android.ui.components.FieldLabel
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.DratenexType
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito

@Composable
fun LoginScreen(
    state: ShelfState,
    onEmailChange: (String) -> Unit,
    onPasswordChange: (String) -> Unit,
    onTogglePassword: () -> Unit,
    onToggleRemember: () -> Unit,
    onSubmit: () -> Unit,
    onForgotPassword: () -> Unit,
    onRegister: () -> Unit,
) {
    val colors = LocalDratenexColors.current
    Column(
        modifier = Modifier.fillMaxSize().background(colors.card),
    ) {
        AuthHeader()

        // fillMaxSize gives verticalScroll a bounded viewport below the header, so content taller
        // than the remaining space scrolls instead of being clipped.
        Column(
            modifier = Modifier.fillMaxSize()
                .verticalScroll(rememberScrollState())
                .imePadding()
                .navigationBarsPadding()
                .padding(horizontal = 26.dp),
        ) {
            Spacer(Modifier.height(26.dp))
            Text("С возвращением", style = DratenexType.heroTitle, color = colors.text)
            Spacer(Modifier.height(4.dp))
            Text(
                "Войдите, чтобы вести свою полку и следить за статистикой",
                style = DratenexType.body, color = colors.muted,
            )

            FieldLabel("E-mail", 22.dp)
            DratenexTextField(
                value = state.email,
                onValueChange = onEmailChange,
                placeholder = "Введите ваш email",
                keyboardType = KeyboardType.Email,
            )

            FieldLabel("Пароль", 14.dp)
            // The masking and the trailing label both read showPassword, so they always agree; for
            // example, showPassword false gives isPassword true with the show label, and a tap on
            // the label calls onTogglePassword, which must flip the flag for the text to appear.
            DratenexTextField(
                value = state.password,
                onValueChange = onPasswordChange,
                placeholder = "••••••••",
                background = colors.card,
                borderColor = Accent.orange,
                trailingIcon = {
                    Text(
                        text = if (state.showPassword) "Скрыть" else "Показать",
                        color = Accent.orange,
                        style = nunito(FontWeight.Bold, 12f),
                        modifier = Modifier.clickable(onClick = onTogglePassword),
                    )
                },
                keyboardType = KeyboardType.Password,
                password = !state.showPassword,
            )

            Spacer(Modifier.height(16.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                // The clickable sits on the whole inner row, so tapping either the box or its
                // caption calls onToggleRemember.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    modifier = Modifier.clickable(onClick = onToggleRemember),
                ) {
                    // Clipping comes before background so the fill follows the rounded corners,
                    // and the border reuses the same 6dp shape; the box is orange with a check
                    // mark only when remember is true, otherwise it is an orange outline over a
                    // transparent fill.
                    Box(
                        modifier = Modifier.size(20.dp)
                            .clip(RoundedCornerShape(6.dp))
                            .background(if (state.remember) Accent.orange else Color.Transparent)
                            .border(1.5.dp, Accent.orange, RoundedCornerShape(6.dp)),
                        contentAlignment = Alignment.Center,
                    ) {
                        if (state.remember) {
                            Text("✓", color = Color.White, style = nunito(FontWeight.Bold, 12f))
                        }
                    }
                    Text("Запомнить меня", color = colors.mutedStrong, style = DratenexType.caption)
                }
                // This link only forwards the tap; nothing on this screen changes when it is
                // pressed.
                Text(
                    text = "Забыли пароль?",
                    color = Accent.orange,
                    style = nunito(FontWeight.Bold, 12.5f),
                    modifier = Modifier.clickable(onClick = onForgotPassword),
                )
            }

            // The spacer is inside let, so no gap is left when loginError is null; any non-null
            // value, even an empty string, still shows the padded red banner.
            state.loginError?.let { err ->
                Spacer(Modifier.height(14.dp))
                Text(
                    text = err,
                    color = Accent.red,
                    style = DratenexType.caption,
                    modifier = Modifier.fillMaxWidth()
                        .clip(RoundedCornerShape(14.dp))
                        .background(Accent.redSoft)
                        .padding(horizontal = 14.dp, vertical = 10.dp),
                )
            }

            Spacer(Modifier.height(22.dp))
            // Modifier order matters here: the shadow is drawn before clipping so it spreads
            // outside the shape, and the 27dp radius is half of the 54dp height, which makes the
            // ends fully round. The click is disabled while isSigningIn is true, so repeated taps
            // do not call onSubmit again during a sign-in.
            Row(
                modifier = Modifier.fillMaxWidth().height(54.dp)
                    .shadow(10.dp, RoundedCornerShape(27.dp), ambientColor = Accent.orange, spotColor = Accent.orange)
                    .clip(RoundedCornerShape(27.dp))
                    .background(Accent.orange)
                    .clickable(enabled = !state.isSigningIn, onClick = onSubmit),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center,
            ) {
                // During a sign-in the spinner replaces the icon and label, and the fixed 54dp
                // height keeps the button from changing size.
                if (state.isSigningIn) {
                    CircularProgressIndicator(modifier = Modifier.size(22.dp), color = Color.White, strokeWidth = 2.dp)
                } else {
                    // The icon has a null content description because it is decorative; the label
                    // next to it carries the meaning.
                    Image(
                        painter = painterResource(R.drawable.ic_paw),
                        contentDescription = null,
                        modifier = Modifier.height(19.dp),
                    )
                    Spacer(Modifier.size(9.dp))
                    Text("Войти", color = Color.White, style = DratenexType.buttonLarge)
                }
            }

            Spacer(Modifier.height(24.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Center,
            ) {
                // Only the second Text is clickable, so tapping the prompt does nothing and only
                // the register text calls onRegister.
                Text("Нет аккаунта? ", color = colors.muted, style = DratenexType.caption, textAlign = TextAlign.Center)
                Text(
                    text = "Зарегистрироваться",
                    color = Accent.orange,
                    style = nunito(FontWeight.Bold, 12.5f),
                    modifier = Modifier.clickable(onClick = onRegister),
                )
            }
            // This spacer keeps the register link clear of the bottom edge when the column is
            // scrolled to its end.
            Spacer(Modifier.height(24.dp))
        }
    }
}
