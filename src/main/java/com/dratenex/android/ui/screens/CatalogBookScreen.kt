/*
 * Renders a catalog book's detail page from one CatalogBookDetail: a fixed header row with a back
 * arrow, and below it a vertically scrolling column of cards. The public screen hands parts of the
 * detail and the navigation callbacks to private card composables. These are the head card (cover,
 * title, authors, stars, chips, shelf button), the stats card, an optional collapsible description
 * and an optional latest-review preview. The screen keeps no data state of its own besides the
 * description's expanded flag, keyed by book id. Every user action leaves through a callback, so
 * the caller owns navigation and any change to the detail.
 */
package com.dratenex.android.ui.screens

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratenex.android.model.AuthorRef
import com.dratenex.android.model.CatalogBookDetail
import com.dratenex.android.model.Review
import com.dratenex.android.ui.components.BookCover
import com.dratenex.android.ui.components.BookStatsCard
import com.dratenex.android.ui.components.HeaderSurface
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.DratenexType
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito

/**
 * Collapsed line limit for the description text in DescriptionCard; when the card is expanded the
 * limit becomes Int.MAX_VALUE.
 */
private const val DESCRIPTION_LINES = 4

/**
 * Страница книги из каталога: карточка с обложкой и рейтингом,
 * статистика, кликабельные авторы, описание со сворачиванием и
 * превью последнего отзыва.
 */
@Composable
fun CatalogBookScreen(
    detail: CatalogBookDetail,
    onBack: () -> Unit,
    onAdd: () -> Unit,
    onOpenReview: (Int) -> Unit,
    onOpenAllReviews: () -> Unit,
    onOpenAuthor: (AuthorRef) -> Unit,
    onOpenComments: () -> Unit,
    onOpenReader: (userId: Int, userName: String) -> Unit,
) {
    // Theme colours come from the composition local; each private card reads it again instead of
    // taking colours as a parameter.
    val colors = LocalDratenexColors.current
    val book = detail.book
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = colors.background),
    ) {
        // Собственная шапка стека: кнопка-стрелка назад + «Книга».
        HeaderSurface(colors.card) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 18.dp, end = 18.dp, bottom = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The back arrow is a plain clickable Text, so its tap target is only the glyph's
                // own bounds, not the whole header row.
                Text(
                    text = "←",
                    color = colors.muted,
                    style = nunito(FontWeight.Normal, 22f),
                    modifier = Modifier.clickable(onClick = onBack),
                )
                Text(text = "Книга", color = colors.text, style = DratenexType.sectionTitle)
            }
        }

        // This column takes the space under the header and scrolls on its own, so the header stays
        // fixed. Padding sits after verticalScroll, so it applies inside the scrolled content and
        // the last card ends 90dp above the content's bottom.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(start = 18.dp, top = 16.dp, end = 18.dp, bottom = 90.dp),
            verticalArrangement = Arrangement.spacedBy(13.dp),
        ) {
            // Cards appear in a fixed order. Tapping the stats card calls onOpenComments, not one
            // of the review callbacks.
            HeadCard(detail = detail, onAdd = onAdd, onOpenAuthor = onOpenAuthor)
            BookStatsCard(stats = detail.stats, onClick = onOpenComments)
            // A blank or whitespace-only description drops the card entirely. The book id is
            // passed so the card's expanded state resets when a different book is shown.
            if (detail.description.isNotBlank()) {
                DescriptionCard(description = detail.description, bookId = book.id)
            }
            // The preview appears only when latestReview is non-null. Its "All N" count comes from
            // stats.reviews, not from the review itself, and the lambdas capture the review's id,
            // userId and userName so the callbacks receive plain values.
            detail.latestReview?.let { review ->
                ReviewPreviewCard(
                    review = review,
                    reviewsCount = detail.stats.reviews,
                    onOpen = { onOpenReview(review.id) },
                    onOpenAll = onOpenAllReviews,
                    onOpenUser = { onOpenReader(review.userId, review.userName) },
                )
            }
        }
    }
}

/**
 * Builds the centred top card: cover, title, author line, rating row, chips and the shelf button.
 * Each optional section adds its own spacer inside its condition, so a missing section leaves no
 * empty gap.
 */
@Composable
private fun HeadCard(
    detail: CatalogBookDetail,
    onAdd: () -> Unit,
    onOpenAuthor: (AuthorRef) -> Unit,
) {
    val colors = LocalDratenexColors.current
    val book = detail.book
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .shadow(2.dp, shape = RoundedCornerShape(16.dp))
            .clip(RoundedCornerShape(16.dp))
            .background(colors.card)
            .padding(18.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        BookCover(
            url = book.coverUrl,
            modifier = Modifier.size(width = 124.dp, height = 184.dp),
            radiusDp = 9.dp,
        )
        Spacer(modifier = Modifier.height(13.dp))
        Text(
            text = book.title,
            color = colors.text,
            style = nunito(FontWeight.ExtraBold, 18f, lineHeight = 23.4.sp),
            textAlign = TextAlign.Center,
        )
        // The author line depends on book.author being non-blank even when detail.authors has
        // entries. With an empty authors list it falls back to the plain, non-clickable author
        // string.
        if (book.author.isNotBlank()) {
            Spacer(modifier = Modifier.height(3.dp))
            if (detail.authors.isEmpty()) {
                Text(text = book.author, color = Accent.orange, style = DratenexType.caption)
            } else {
                // «Автор А, Автор Б» — каждый автор кликабелен.
                FlowRow(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterHorizontally),
                    verticalArrangement = Arrangement.spacedBy(2.dp),
                ) {
                    // Every name except the last gets a trailing comma. For example, with three
                    // authors lastIndex is 2, so indices 0 and 1 read "Name," and index 2 has
                    // none. Each name is its own Text, so FlowRow can wrap between names and a tap
                    // opens that exact AuthorRef.
                    detail.authors.forEachIndexed { index, ref ->
                        Text(
                            text = if (index < detail.authors.lastIndex) "${ref.name}," else ref.name,
                            color = Accent.orange,
                            style = DratenexType.caption,
                            textAlign = TextAlign.Center,
                            modifier = Modifier.clickable { onOpenAuthor(ref) },
                        )
                    }
                }
            }
        }
        // The whole rating row, stars included, is shown only when ratingLabel is non-null; the
        // star count itself comes from detail.stars.
        detail.ratingLabel?.let { ratingLabel ->
            Spacer(modifier = Modifier.height(9.dp))
            Row(
                horizontalArrangement = Arrangement.spacedBy(7.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Row(horizontalArrangement = Arrangement.Start) {
                    // Star n (1 to 5) is filled when n <= stars. For example, stars = 3 fills
                    // indices 0, 1 and 2 and leaves 3 and 4 empty. A value of 0 or below fills
                    // none, and 5 or above fills all.
                    repeat(5) { index ->
                        val filled = index + 1 <= detail.stars
                        Text(
                            text = "★",
                            color = if (filled) Accent.yellow else colors.starEmpty,
                            style = nunito(FontWeight.Normal, 15f),
                        )
                    }
                }
                Text(
                    text = ratingLabel,
                    color = colors.text,
                    style = nunito(FontWeight.ExtraBold, 13f),
                )
                // The count of ratings is appended after a middle dot only when ratingsLabel is
                // present.
                detail.ratingsLabel?.let {
                    Text(
                        text = "· $it",
                        color = colors.mutedSoft,
                        style = nunito(FontWeight.SemiBold, 11.5f),
                    )
                }
            }
        }
        // Chips wrap onto more lines as needed and stay centred; each line and each gap between
        // chips is 6dp.
        if (detail.chips.isNotEmpty()) {
            Spacer(modifier = Modifier.height(11.dp))
            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                detail.chips.forEach { chip -> MetaChip(label = chip) }
            }
        }
        Spacer(modifier = Modifier.height(15.dp))
        // onShelf switches the background, label and text colour, and disables the click, so onAdd
        // can fire only while the book is not on the shelf. The button changes only when the
        // caller supplies a new detail with onShelf set.
        val onShelf = book.onShelf
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .clip(RoundedCornerShape(24.dp))
                .background(if (onShelf) Accent.greenSoft else Accent.orange)
                .clickable(enabled = !onShelf, onClick = onAdd),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = if (onShelf) "✓ Уже на полке" else "＋ Добавить на полку",
                color = if (onShelf) Accent.green else Color.White,
                style = nunito(FontWeight.ExtraBold, 15f),
            )
        }
    }
}

/**
 * Pill-shaped label. Clip comes before background so the fill is rounded, and padding comes after
 * background so the fill covers the padded area.
 */
@Composable
private fun MetaChip(label: String) {
    val colors = LocalDratenexColors.current
    Text(
        text = label,
        color = colors.mutedStrong,
        style = nunito(FontWeight.SemiBold, 11f),
        modifier = Modifier
            .wrapContentWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(colors.field)
            .padding(horizontal = 10.dp, vertical = 3.dp),
    )
}

/**
 * A card that shows the description collapsed to DESCRIPTION_LINES lines, and that toggles between
 * collapsed and full text on a tap anywhere on it.
 */
@Composable
private fun DescriptionCard(description: String, bookId: Int) {
    val colors = LocalDratenexColors.current
    // Свёрнуто 4 строки, тап разворачивает/сворачивает; при смене
    // книги состояние сбрасывается.
    var expanded by remember(bookId) { mutableStateOf(false) }
    // The click toggles expanded for the whole card. animateContentSize comes last, so the height
    // change between the collapsed and full text is animated.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .shadow(2.dp, shape = RoundedCornerShape(16.dp))
            .clip(RoundedCornerShape(16.dp))
            .background(colors.card)
            .clickable { expanded = !expanded }
            .padding(15.dp)
            .animateContentSize(),
    ) {
        Text(text = "Описание", color = colors.text, style = DratenexType.cardTitle)
        Spacer(modifier = Modifier.height(7.dp))
        // When collapsed, text past the fourth line is cut with an ellipsis. When expanded there
        // is effectively no limit.
        Text(
            text = description,
            color = colors.mutedStrong,
            style = nunito(FontWeight.Normal, 12.5f, lineHeight = 20.sp),
            maxLines = if (expanded) Int.MAX_VALUE else DESCRIPTION_LINES,
            overflow = TextOverflow.Ellipsis,
        )
        // The "Ещё" hint is shown whenever the card is collapsed, whatever the description's
        // length, and it disappears once expanded.
        if (!expanded) {
            Text(
                text = "Ещё",
                color = Accent.orange,
                style = nunito(FontWeight.Bold, 12.5f),
                modifier = Modifier.padding(top = 4.dp),
            )
        }
    }
}

/**
 * Превью последнего отзыва. Тап открывает полный отзыв, «Все N →» —
 * список рецензий; аватар и имя ведут в профиль автора, кроме своего
 * отзыва.
 */
@Composable
private fun ReviewPreviewCard(
    review: Review,
    reviewsCount: Int,
    onOpen: () -> Unit,
    onOpenAll: () -> Unit,
    onOpenUser: () -> Unit,
) {
    val colors = LocalDratenexColors.current
    // A tap on the card outside the inner clickable areas calls onOpen. The "All" link, the avatar
    // and the name block handle taps in their own bounds.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .shadow(2.dp, shape = RoundedCornerShape(16.dp))
            .clip(RoundedCornerShape(16.dp))
            .background(colors.card)
            .clickable(onClick = onOpen)
            .padding(15.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(text = "Рецензии", color = colors.text, style = DratenexType.cardTitle)
            // The link to all reviews appears only when there are at least two. A count of 0 or 1
            // hides it, leaving only the previewed review reachable here.
            if (reviewsCount > 1) {
                Text(
                    text = "Все $reviewsCount →",
                    color = Accent.orange,
                    style = nunito(FontWeight.Bold, 12f),
                    modifier = Modifier.clickable(onClick = onOpenAll),
                )
            }
        }
        Spacer(modifier = Modifier.height(11.dp))
        Row(
            horizontalArrangement = Arrangement.spacedBy(9.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The avatar reuses BookCover at 28dp with a 14dp corner radius, which makes it a
            // circle. It is clickable only when the review is not the user's own.
            BookCover(
                url = review.avatarUrl,
                modifier = Modifier
                    .size(28.dp)
                    .then(if (review.isMine) Modifier else Modifier.clickable(onClick = onOpenUser)),
                radiusDp = 14.dp,
            )
            // weight(1f) gives the name block the remaining width, which pushes the rating to the
            // row's end and lets a long name ellipsize. Like the avatar, it opens the profile only
            // for other users' reviews.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .then(if (review.isMine) Modifier else Modifier.clickable(onClick = onOpenUser)),
            ) {
                Text(
                    text = review.userName,
                    color = colors.text,
                    style = nunito(FontWeight.Bold, 12f),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    text = review.createdLabel,
                    color = colors.mutedSoft,
                    style = nunito(FontWeight.SemiBold, 10.5f),
                )
            }
            // The star rating label is shown only when the review has one.
            review.ratingLabel?.let {
                Text(
                    text = "★ $it",
                    color = Accent.yellow,
                    style = nunito(FontWeight.Bold, 12f),
                )
            }
        }
        // The title line is optional and limited to one line; a blank title skips it.
        if (review.title.isNotBlank()) {
            Text(
                text = review.title,
                color = colors.text,
                style = nunito(FontWeight.Bold, 12.5f),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(top = 8.dp),
            )
        }
        // The body is capped at three lines. Its top gap is 8dp when there is no title and 4dp
        // under a title, so the body starts 8dp below the author row when there is no title.
        Text(
            text = review.text,
            color = colors.mutedStrong,
            style = nunito(FontWeight.Normal, 12.5f, lineHeight = 19.4.sp),
            maxLines = 3,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(top = if (review.title.isBlank()) 8.dp else 4.dp),
        )
    }
}
