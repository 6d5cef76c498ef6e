/*
 * Shows the e-mail check screen using only state passed in by the caller: the address, a cooldown
 * in seconds and a sending flag, with taps reported back through onResend and onLogin.
 * VerifyEmailScreen lays out a header, icon, title, message and login button, then passes the
 * cooldown and sending flag to ResendRow. ResendRow picks the resend label and decides whether the
 * label reacts to taps. formatCooldown turns the remaining seconds into a minutes:seconds string
 * for that label. Nothing here counts down, so the caller must lower cooldown and recompose.
 */
package com.dratenex.android.ui.screens

import androidx.compose.foundation.Image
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
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.dratenex.android.R
import com.dratenex.android.ui.components.AuthHeader
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.DratenexType
import com.dratenex.android.ui.theme.LocalDratenexColors
import kotlin.text.padStart

/**
 * Tells the user that a confirmation link was sent to [email], offers to resend it
 * (with a cooldown) and leads back to the login.
 */
@Composable
fun VerifyEmailScreen(
    email: String,
    cooldown: Int,
    sending: Boolean,
    onResend: () -> Unit,
    onLogin: () -> Unit,
) {
    // Theme colors come from a composition local, so the screen follows whatever palette the
    // surrounding theme provides.
    val c = LocalDratenexColors.current
    Column(
        modifier = Modifier.fillMaxSize().background(c.card),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The header sits outside the padded inner column, so it spans the full width.
        AuthHeader()
        // navigationBarsPadding keeps the bottom caption clear of the system navigation bar.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding()
                .padding(horizontal = 26.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(Modifier.height(28.dp))

            // A corner radius of half the 64 dp size turns the icon background into a circle.
            Box(
                modifier = Modifier
                    .size(64.dp)
                    .clip(RoundedCornerShape(32.dp))
                    .background(c.hero),
                contentAlignment = Alignment.Center,
            ) {
                Image(painterResource(R.drawable.ic_mail), null, Modifier.size(30.dp))
            }
            Spacer(Modifier.height(16.dp))

            Text(
                "Подтвердите e-mail",
                color = c.text,
                style = DratenexType.heroTitle,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(8.dp))
            Text(
                buildAnnotatedString {
                    append("Мы отправили письмо на ")
                    // Only the address is bold and in the main text color; the rest of the message
                    // keeps the muted color set below.
                    withStyle(SpanStyle(color = c.text, fontWeight = FontWeight.Bold)) { append(email) }
                    append(". Перейдите по ссылке из письма, чтобы подтвердить адрес, и возвращайтесь ко входу.")
                },
                color = c.muted,
                style = DratenexType.body,
                textAlign = TextAlign.Center,
            )

            // The login button below uses 27 dp corners, half its 54 dp height, so it is
            // pill-shaped. Its shadow is applied before the clip, so the shadow is drawn outside
            // the clipped shape.
            Spacer(Modifier.height(24.dp))

            // Returns to the login screen.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(54.dp)
                    .shadow(10.dp, RoundedCornerShape(27.dp), ambientColor = Accent.orange, spotColor = Accent.orange)
                    .clip(RoundedCornerShape(27.dp))
                    .background(Accent.orange)
                    .clickable(onClick = onLogin),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center,
            ) {
                Image(painterResource(R.drawable.ic_paw), null, Modifier.height(19.dp))
                Spacer(Modifier.size(9.dp))
                Text("Войти", color = Color.White, style = DratenexType.buttonLarge)
            }

            Spacer(Modifier.height(14.dp))

            ResendRow(cooldown = cooldown, sending = sending, onResend = onResend)

            // Weight takes all the remaining height in the full-size column, which pushes the spam
            // hint to the bottom of the screen.
            Spacer(Modifier.weight(1f))

            Text(
                "Письмо не пришло? Проверьте спам",
                color = c.muted,
                style = DratenexType.caption,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(bottom = 24.dp),
            )
        }
    }
}

@Composable
private fun ResendRow(cooldown: Int, sending: Boolean, onResend: () -> Unit) {
    val c = LocalDratenexColors.current
    // Any positive value counts as an active cooldown, while zero or a negative value allows
    // resending.
    val onCooldown = cooldown > 0
    // Sending is checked first, so a send in progress shows its own label even while a cooldown is
    // still running.
    val text = when {
        sending -> "Отправляем письмо…"
        onCooldown -> "Отправить письмо повторно через ${formatCooldown(cooldown)}"
        else -> "Отправить письмо повторно"
    }
    // While sending or cooling down, no click handler is attached at all, so taps do nothing
    // instead of reaching onResend. The muted color marks that disabled state.
    Text(
        text,
        color = if (onCooldown || sending) c.muted else Accent.orangeLink,
        style = DratenexType.caption,
        textAlign = TextAlign.Center,
        modifier = Modifier
            .fillMaxWidth()
            .then(if (onCooldown || sending) Modifier else Modifier.clickable(onClick = onResend))
            .padding(vertical = 4.dp),
    )
}

/**
 * Splits the seconds into whole minutes and a remainder padded to two digits. For example, 75
 * gives 1 and 15, so "1:15"; 65 gives "1:05"; 600 gives "10:00".
 */
private fun formatCooldown(seconds: Int): String {
    val m = seconds / 60
    val s = seconds % 60
    return "$m:${s.toString().padStart(2, '0')}"
}
