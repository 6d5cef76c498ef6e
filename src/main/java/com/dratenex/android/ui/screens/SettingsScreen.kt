/*
 * Renders a settings screen from a SettingsForm snapshot: a back header, then a scrolling column
 * of rounded cards that hold switch rows and value rows, with a logout text at the bottom. The
 * screen keeps no state of its own. Every toggle or tap only calls a lambda supplied by the
 * caller, so a change appears only once the caller passes an updated SettingsForm. SwitchRow and
 * ValueRow share one layout: an optional 1dp divider above, a weighted label column with an
 * optional description, and a trailing control. Row icons are either tinted drawables or shapes
 * drawn from nested Boxes, and the email is masked before it is shown.
 */
package com.dratenex.android.ui.screens

import androidx.annotation.DrawableRes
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dratenex.android.R
import com.dratenex.android.ui.SettingsForm
import com.dratenex.android.ui.components.BackHeader
import com.dratenex.android.ui.components.DratenexSwitch
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.DratenexType
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito
import com.dratenex.android.util.relativeDate

/**
 * Экран настроек профиля — четыре карточки: видимость полки (активность,
 * книги, статистика), личные сообщения, аккаунт (почта, пароль) и импорт;
 * внизу — выход из аккаунта.
 */
@Composable
fun SettingsScreen(
	settings: SettingsForm,
	onBack: () -> Unit,
	onToggleActivity: () -> Unit,
	onToggleBooks: () -> Unit,
	onToggleStatistics: () -> Unit,
	onToggleMessages: () -> Unit,
	onOpenAccount: () -> Unit,
	onOpenImport: () -> Unit,
	onLogout: () -> Unit
) {
	val c = LocalDratenexColors.current
	Column(Modifier.fillMaxSize().background(c.background)) {
		BackHeader(title = "Настройки", onBack = onBack)
		// verticalScroll is applied before the paddings, so the 16dp side inset and the top and
		// bottom padding scroll with the content. spacedBy(11.dp) sets the gap between cards.
		Column(
			Modifier.fillMaxSize().verticalScroll(rememberScrollState())
				.padding(horizontal = 16.dp).padding(top = 12.dp, bottom = 90.dp),
			verticalArrangement = Arrangement.spacedBy(11.dp)
		) {
			// Видимость полки.
			SettingsCard {
				Column(Modifier.padding(start = 14.dp, top = 13.dp, end = 14.dp, bottom = 4.dp)) {
					Text("Видимость полки", color = c.text, style = nunito(FontWeight.Bold, 14f))
					Spacer(Modifier.height(3.dp))
					Text("Что другие читатели видят в вашем профиле",
						color = c.mutedSoft, style = DratenexType.bodySmall)
				}
				// The first SwitchRow keeps the default showDivider, so a 1dp line separates this
				// heading block from the switches.
				Spacer(Modifier.height(9.dp))
				SwitchRow("Активность", settings.showActivity, onToggleActivity, { Eye() },
					description = null)
				SwitchRow("Книги на полке", settings.showBooks, onToggleBooks, { Book() },
					description = null)
				SwitchRow("Статистика", settings.showStatistics, onToggleStatistics, { BarsIcon() },
					description = null)
			}

			// Личные сообщения.
			SettingsCard {
				// This is the card's only row, so showDivider is false; otherwise a line would sit
				// at the card's top edge.
				SwitchRow(
					"Личные сообщения", settings.allowMessages, onToggleMessages, { Chat() },
					description = "Принимать сообщения от читателей", showDivider = false
				)
			}

			// «Аккаунт».
			SettingsCard {
				Text("АККАУНТ", color = c.mutedSoft, style = DratenexType.labelCaps,
					modifier = Modifier.padding(start = 14.dp, top = 13.dp, end = 14.dp, bottom = 8.dp))
				// The email and password rows both call onOpenAccount.
				ValueRow("Почта", maskEmail(settings.email), valueColor = c.muted,
					onClick = onOpenAccount, description = null, showDivider = true)
				// When passwordChangedAt is null, value is null and the row shows only the label
				// and chevron.
				ValueRow("Пароль",
					value = settings.passwordChangedAt?.let { "изменён ${relativeDate(it)}" },
					valueColor = c.mutedSoft, onClick = onOpenAccount,
					description = null, showDivider = true)
			}

			// Импорт.
			SettingsCard {
				ValueRow("Импорт из LiveLib", value = null, valueColor = c.mutedSoft,
					onClick = onOpenImport, description = "Перенести прочитанное на полку Dratenex",
					showDivider = false)
			}

			// clickable comes before padding, so the tap area includes the padding around the
			// text.
			Text("Выйти из аккаунта", color = Accent.red, style = DratenexType.caption,
				textAlign = TextAlign.Center,
				modifier = Modifier.fillMaxWidth().clickable(onClick = onLogout)
					.padding(top = 4.dp, bottom = 12.dp))
		}
	}
}

/** Карточка блока настроек: фон card, clip 16. */
@Composable
private fun SettingsCard(content: @Composable () -> Unit) {
	val c = LocalDratenexColors.current
	// clip comes before background, so the card colour is painted inside the rounded 16dp corners.
	Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(c.card)) {
		content()
	}
}

/** Строка-переключатель: иконка, подпись (+ описание), наш [DratenexSwitch]. */
@Composable
internal fun SwitchRow(
	label: String,
	checked: Boolean,
	onToggle: () -> Unit,
	icon: @Composable () -> Unit,
	description: String? = null,
	showDivider: Boolean = true
) {
	val c = LocalDratenexColors.current
	// The divider is drawn above the row. A row that opens a card without a heading should pass
	// showDivider = false.
	if (showDivider) Box(Modifier.fillMaxWidth().height(1.dp).background(c.lineSoft))
	// Tapping anywhere on the row calls onToggle, not only the switch itself.
	Row(
		Modifier.fillMaxWidth().clickable(onClick = onToggle)
			.padding(horizontal = 14.dp, vertical = 11.dp),
		horizontalArrangement = Arrangement.spacedBy(11.dp),
		verticalAlignment = Alignment.CenterVertically
	) {
		icon()
		// weight(1f) takes the free width, which pushes the switch to the row's end.
		Column(Modifier.weight(1f)) {
			Text(label, color = c.text, style = DratenexType.caption)
			if (description != null) {
				Spacer(Modifier.height(2.dp))
				Text(description, color = c.mutedSoft, style = DratenexType.bodySmall)
			}
		}
		// The switch gets the same callback as the row, so it mirrors checked rather than holding
		// its own state.
		DratenexSwitch(checked = checked, onClick = onToggle)
	}
}

/** Строка со значением и шевроном (аккаунт, импорт). */
@Composable
private fun ValueRow(
	label: String,
	value: String?,
	valueColor: Color,
	onClick: () -> Unit,
	description: String? = null,
	showDivider: Boolean = true
) {
	val c = LocalDratenexColors.current
	if (showDivider) Box(Modifier.fillMaxWidth().height(1.dp).background(c.lineSoft))
	Row(
		Modifier.fillMaxWidth().clickable(onClick = onClick)
			.padding(horizontal = 14.dp, vertical = 12.dp),
		horizontalArrangement = Arrangement.spacedBy(11.dp),
		verticalAlignment = Alignment.CenterVertically
	) {
		Column(Modifier.weight(1f)) {
			Text(label, color = c.text, style = DratenexType.caption)
			if (description != null) {
				Spacer(Modifier.height(2.dp))
				Text(description, color = c.mutedSoft, style = DratenexType.bodySmall)
			}
		}
		// A null value is left out entirely, while the chevron is always drawn.
		if (value != null) Text(value, color = valueColor, style = DratenexType.captionSmall)
		Text("›", color = c.mutedSoft, style = nunito(FontWeight.Normal, 18f))
	}
}

/** Иконка строки настроек из ресурса, перекрашенная в mutedSoft. */
@Composable
internal fun TintedIcon(@DrawableRes iconRes: Int) {
	val c = LocalDratenexColors.current
	Image(
		painter = painterResource(iconRes), contentDescription = null,
		modifier = Modifier.size(16.dp),
		colorFilter = ColorFilter.tint(c.mutedSoft)
	)
}

/** Иконка активности — глаз, без ассета. */
@Composable
private fun Eye() {
	val c = LocalDratenexColors.current
	// RoundedCornerShape(50) means 50 percent corners, so the 16×10dp box becomes a pill. The
	// centred 5dp circle is filled with the card colour, so it reads as a hole cut through the
	// pill.
	Box(Modifier.size(16.dp, 10.dp).clip(RoundedCornerShape(50)).background(c.mutedSoft), contentAlignment = Alignment.Center) {
		Box(Modifier.size(5.dp).clip(RoundedCornerShape(50)).background(c.card))
	}
}

/** Иконка книг на полке. */
@Composable
private fun Book() = TintedIcon(R.drawable.ic_menu_catalog)

/** Иконка личных сообщений. */
@Composable
private fun Chat() = TintedIcon(R.drawable.ic_menu_messages)

/** Иконка статистики — три столбика, без ассета. */
@Composable
internal fun BarsIcon() {
	val c = LocalDratenexColors.current
	Row(
		Modifier.size(16.dp),
		horizontalArrangement = Arrangement.spacedBy(2.5.dp, Alignment.CenterHorizontally),
		verticalAlignment = Alignment.Bottom
	) {
		// The three bars are bottom-aligned, so their heights of 8, 15 and 11dp form an uneven
		// skyline that is centred horizontally in the 16dp box.
		for (h in listOf(8.dp, 15.dp, 11.dp)) {
			Box(Modifier.width(4.dp).height(h).clip(RoundedCornerShape(2.dp))
				.background(c.mutedSoft))
		}
	}
}

/** Маскирует адрес: первый символ, «***» и часть начиная с «@».
 *  Без «@» или с «@» в начале адрес возвращается как есть. */
private fun maskEmail(email: String): String {
	val at = email.indexOf('@')
	// Covers both a missing '@' (index -1) and a leading one (index 0). For an empty string
	// indexOf returns -1, so first() below never runs on empty input.
	if (at <= 0) return email
	// substring(at) keeps the '@' and everything after it.
	return "${email.first()}***${email.substring(at)}"
}
