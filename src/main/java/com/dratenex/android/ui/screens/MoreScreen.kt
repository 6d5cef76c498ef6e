/*
 * Builds the "more" menu screen in Compose: a fixed header row with the user's avatar, name and
 * shelf count, then a scrolling column of rounded cards that hold menu rows. Data comes from a
 * ShelfState snapshot and colors from LocalDratenexColors. The screen keeps no state of its own,
 * and each tap is handed to one of the caller's callback lambdas. The private helpers stack up:
 * MenuCard wraps a group, GroupLabel titles it, and MenuRow lays out a MenuTile icon, a title, an
 * optional badge and a chevron. MenuRow can also draw a divider above itself, so only rows after
 * the first in a card are separated by a line.
 */
package com.dratenex.android.ui.screens

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.dratenex.android.R
import com.dratenex.android.ui.ShelfState
import com.dratenex.android.ui.components.DratenexSwitch
import com.dratenex.android.ui.components.BookCover
import com.dratenex.android.ui.components.HeaderSurface
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.DratenexType
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito
import com.dratenex.android.util.booksPlural

/** Экран «ещё»: шапка‑карточка профиля, группы‑карточки (Сообщество /
 *  Моё), тема, выход. */
@Composable
fun MoreScreen(
    state: ShelfState,
    onOpenProfile: () -> Unit,
    onOpenBooks: () -> Unit,
    onOpenAuthors: () -> Unit,
    onOpenReviews: () -> Unit,
    onOpenNews: () -> Unit,
    onOpenCalendar: () -> Unit,
    onOpenSettings: () -> Unit,
    onToggleDark: () -> Unit,
    onLogout: () -> Unit,
    onOpenReadings: () -> Unit,
    onOpenMessages: () -> Unit,
    onOpenDrafts: () -> Unit,
    onOpenFeedback: () -> Unit,
    onComingSoon: () -> Unit,
) {
    // Reading the palette from the composition local means recomposition picks up whatever colors
    // the enclosing theme currently provides.
    val dratenexColors = LocalDratenexColors.current
    // The header sits outside the scroll container, so it stays fixed while the cards below it
    // scroll.
    Column(Modifier.fillMaxSize().background(dratenexColors.background)) {
        HeaderSurface(dratenexColors.hero) {
            // clickable comes before padding, so the padded margin is also part of the single tap
            // target that opens the profile.
            Row(
                Modifier.fillMaxWidth().clickable { onOpenProfile() }
                    .padding(start = 18.dp, top = 6.dp, end = 18.dp, bottom = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(13.dp),
            ) {
                // The third argument, 27.dp, is exactly half of the 54.dp size, which matches the
                // circular orange border drawn around the avatar.
                BookCover(
                    state.avatarUrl,
                    Modifier.size(54.dp).border(2.5.dp, Accent.orange, CircleShape),
                    27.dp,
                )
                // weight(1f) gives the name column all the width left after the avatar and the
                // chevron, which pushes the chevron to the right edge.
                Column(Modifier.weight(1f)) {
                    Text(
                        state.userName,
                        color = dratenexColors.text,
                        style = DratenexType.userName,
                    )
                    // The count is the size of the whole books list, so an empty shelf still gets
                    // a line, with its wording chosen by booksPlural.
                    Text(
                        "${booksPlural(state.books.size)} на полке",
                        color = Accent.brownMuted,
                        style = nunito(FontWeight.SemiBold, 12f),
                    )
                }
                Text("›", color = Accent.brown, style = nunito(FontWeight.Normal, 20f))
            }
        }
        // verticalScroll is applied before padding, so the 18 dp sides and the 90 dp bottom space
        // sit inside the scrolled content and scroll along with it.
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState())
                .padding(horizontal = 18.dp).padding(bottom = 90.dp),
            verticalArrangement = Arrangement.spacedBy(11.dp),
        ) {
            // This card uses 4.dp of elevation against MenuCard's default of 2.dp. Its tiles also
            // use the hero background with orange icons, while the other cards use field tiles
            // with mutedStrong icons.
            MenuCard(elevation = 4.dp) {
                GroupLabel("Сообщество")
                // The first row under a label passes showDivider = false so no line appears
                // between the label and the row; each later row draws its line above itself.
                MenuRow("Книги", dratenexColors.hero, R.drawable.ic_menu_catalog, Accent.orange, onOpenBooks, showDivider = false)
                MenuRow("Авторы", dratenexColors.hero, R.drawable.ic_menu_authors, Accent.orange, onOpenAuthors, showDivider = true)
                // takeIf turns a count of zero or less into null, which hides the pill. For
                // example, activeReadings = 3 shows "3", and 0 shows nothing.
                MenuRow(
                    "Совместные чтения", dratenexColors.hero, R.drawable.ic_menu_coreading, Accent.orange, onOpenReadings,
                    badge = state.activeReadings.takeIf { it > 0 }?.toString(), badgeColor = Accent.orange, showDivider = true,
                )
                MenuRow("Рецензии", dratenexColors.hero, R.drawable.ic_menu_reviews, Accent.orange, onOpenReviews, showDivider = true)
                MenuRow("Новости", dratenexColors.hero, R.drawable.ic_menu_news, Accent.orange, onOpenNews, showDivider = true)
            }
            MenuCard {
                GroupLabel("Моё")
                MenuRow("Календарь чтения", dratenexColors.field, R.drawable.ic_menu_calendar, dratenexColors.mutedStrong, onOpenCalendar, showDivider = false)
                // unreadBadge is passed through unchanged: null hides the badge, and any other
                // string is shown on a red pill.
                MenuRow(
                    "Сообщения", dratenexColors.field, R.drawable.ic_menu_messages, dratenexColors.mutedStrong, onOpenMessages,
                    badge = state.unreadBadge, badgeColor = Accent.red, showDivider = true,
                )
                // Same rule as for readings: the draft count appears only when it is above zero,
                // and here on an orange pill.
                MenuRow(
                    "Черновики", dratenexColors.field, R.drawable.ic_menu_my_reviews, dratenexColors.mutedStrong, onOpenDrafts,
                    badge = state.draftsCount.takeIf { it > 0 }?.toString(), badgeColor = Accent.orange, showDivider = true,
                )
            }
            MenuCard {
                // Settings is first in a card with no label, so it keeps the default of no
                // divider.
                MenuRow("Настройки", dratenexColors.field, R.drawable.ic_menu_settings, dratenexColors.mutedStrong, onOpenSettings)
                // Тёмная тема — строка со свитчем.
                Row(
                    Modifier.fillMaxWidth().clickable { onToggleDark() }.padding(horizontal = 15.dp, vertical = 13.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // MenuRow has no slot for a switch, so this row repeats its padding and
                    // spacing by hand. It draws no divider above itself, so no line separates it
                    // from Settings.
                    MenuTile(bg = dratenexColors.field, icon = R.drawable.ic_menu_dark, iconColor = dratenexColors.mutedStrong)
                    Text("Тёмная тема", color = dratenexColors.text, style = DratenexType.menuRow, modifier = Modifier.weight(1f))
                    // The switch receives only the current value. The surrounding row's click
                    // handler is what calls onToggleDark.
                    DratenexSwitch(state.dark)
                }
                // This entry routes to onComingSoon instead of a dedicated callback.
                MenuRow("Вопросы и ответы", dratenexColors.field, R.drawable.ic_menu_faq, dratenexColors.mutedStrong, onComingSoon, showDivider = true)
                MenuRow("Написать нам", dratenexColors.field, R.drawable.ic_menu_feedback, dratenexColors.mutedStrong, onOpenFeedback, showDivider = true)
                // Выйти — красная строка.
                Row(
                    Modifier.fillMaxWidth().clickable { onLogout() }.padding(horizontal = 15.dp, vertical = 13.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // The logout row is also built inline, with a red tile and red text, no
                    // chevron and no divider.
                    MenuTile(bg = Accent.redSoft, icon = R.drawable.ic_menu_logout, iconColor = Accent.red)
                    Text("Выйти", color = Accent.red, style = DratenexType.menuRow, modifier = Modifier.weight(1f))
                }
            }
            // The footer is inside the scroll column, so it follows the last card. Its own 14 dp
            // bottom padding adds to the column's 90 dp.
            Text(
                "Dratenex 0.1.1 · bookshelf.example",
                color = dratenexColors.mutedSoft,
                style = nunito(FontWeight.SemiBold, 11f),
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth().padding(bottom = 14.dp),
            )
        }
    }
}

/**
 * shadow is applied before clip so the shadow falls outside the rounded shape; clipping first
 * would cut it off. Both use the same 16.dp radius, so the shadow outline matches the filled card.
 * The content lambda runs inside a Column, so rows stack vertically.
 */
@Composable
private fun MenuCard(elevation: Dp = 2.dp, content: @Composable () -> Unit) {
    val dratenexColors = LocalDratenexColors.current
    Column(
        Modifier.fillMaxWidth()
            .shadow(elevation, RoundedCornerShape(16.dp))
            .clip(RoundedCornerShape(16.dp))
            .background(dratenexColors.card),
    ) { content() }
}

/**
 * Labels are uppercased here, so callers pass ordinary text such as "Моё". Kotlin's uppercase()
 * does not depend on the device locale.
 */
@Composable
private fun GroupLabel(text: String) {
    val dratenexColors = LocalDratenexColors.current
    Text(
        text.uppercase(),
        color = dratenexColors.mutedSoft,
        style = DratenexType.labelCaps,
        modifier = Modifier.padding(start = 15.dp, end = 15.dp, top = 13.dp, bottom = 7.dp),
    )
}

/**
 * The Column keeps the optional divider and the row together as one unit in the card's layout.
 */
@Composable
private fun MenuRow(
    title: String,
    tileBg: Color,
    @DrawableRes icon: Int,
    iconColor: Color,
    onClick: () -> Unit,
    badge: String? = null,
    badgeColor: Color = Accent.orange,
    showDivider: Boolean = false,
) {
    val dratenexColors = LocalDratenexColors.current
    Column {
        if (showDivider) {
            // The 1 dp line spans the full card width with no inset, and it sits outside the
            // clickable row.
            Box(Modifier.fillMaxWidth().height(1.dp).background(dratenexColors.line))
        }
        // clickable before padding makes the whole padded row the tap target, but not the divider
        // above it.
        Row(
            Modifier.fillMaxWidth().clickable { onClick() }
                .padding(horizontal = 15.dp, vertical = 13.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            MenuTile(bg = tileBg, icon = icon, iconColor = iconColor)
            Text(title, color = dratenexColors.text, style = DratenexType.menuRow, modifier = Modifier.weight(1f))
            if (badge != null) {
                // clip comes before background so the badge fill takes the 10.dp rounded shape.
                // The text is always white on badgeColor.
                Text(
                    badge,
                    color = Color.White,
                    style = DratenexType.labelCaps,
                    modifier = Modifier.clip(RoundedCornerShape(10.dp)).background(badgeColor)
                        .padding(horizontal = 7.dp, vertical = 1.dp),
                )
            }
            // The chevron color is a fixed literal rather than a palette value, so it does not
            // change with the theme.
            Text("›", color = Color(0xFFC4C4C4), style = nunito(FontWeight.Normal, 18f))
        }
    }
}

/**
 * Draws a 32.dp rounded square with a centered 17.dp icon recolored by a tint filter.
 * contentDescription is null, so accessibility services treat the icon as decorative and the row's
 * title carries the meaning.
 */
@Composable
private fun MenuTile(bg: Color, @DrawableRes icon: Int, iconColor: Color) {
    Box(
        Modifier.size(32.dp).clip(RoundedCornerShape(10.dp)).background(bg),
        contentAlignment = Alignment.Center,
    ) {
        Image(
            painterResource(icon),
            contentDescription = null,
            modifier = Modifier.size(17.dp),
            colorFilter = ColorFilter.tint(iconColor),
        )
    }
}
