/*
 * Renders one review as a full screen: a fixed header with a back arrow, a scrolling body with the
 * author row, a tappable book card, the star rating and the review text, and a bottom bar with
 * like and reply buttons. All content comes from the passed Review, and every tap is sent up
 * through a callback, so the screen keeps no state of its own beyond the scroll position.
 * ActionButton is the pill shape shared by both bottom-bar actions, and the caller picks its
 * colours.
 */
package com.dratenex.android.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratenex.android.R
import com.dratenex.android.model.Review
import com.dratenex.android.ui.components.BookCover
import com.dratenex.android.ui.components.FollowButton
import com.dratenex.android.ui.components.HeaderSurface
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.DratenexType
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito

/**
 * onToggleFollow and onOpenAuthor can never fire when review.isMine is true, because neither the
 * follow button nor the author click handlers are attached in that case.
 */
@Composable
fun ReviewDetailScreen(
    review: Review,
    onBack: () -> Unit,
    onToggleFollow: () -> Unit,
    onToggleLike: () -> Unit,
    onOpenBook: () -> Unit,
    onReply: () -> Unit,
    onOpenAuthor: () -> Unit
) {
    val colors = LocalDratenexColors.current
    Column(Modifier.fillMaxSize().background(colors.card)) {
        HeaderSurface(colors.card) {
            // The unnamed Alignment argument fills Row's third parameter, verticalAlignment.
            // Kotlin allows this because the named arguments before it sit in their own positions.
            Row(Modifier.fillMaxWidth().padding(start = 18.dp, end = 18.dp, bottom = 12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp), Alignment.CenterVertically) {
                Text("←", modifier = Modifier.clickable(onClick = onBack), color = colors.muted, style = nunito(FontWeight.Normal, 22f))
                Text("Рецензия", color = colors.text, style = DratenexType.sectionTitle)
            }
        }
        // A 1dp rule that separates the fixed header from the scrolling body.
        Box(Modifier.fillMaxWidth().height(1.dp).background(colors.line))
        // weight(1f) gives this column all the height left between the header and the bottom bar.
        // Only this part scrolls, so the action bar stays pinned. Padding comes after
        // verticalScroll, so it scrolls along with the content.
        Column(
            modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(start = 18.dp, top = 14.dp, end = 18.dp, bottom = 18.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Own reviews don't link to the author's profile
            val authorTapModifier = if (review.isMine) Modifier else Modifier.clickable(onClick = onOpenAuthor)
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // A 19dp corner on a 38dp square is half the side, which turns the avatar into a
                // circle.
                BookCover(review.avatarUrl, Modifier.size(38.dp).then(authorTapModifier), 19.dp)
                // The avatar and the name column share the same tap modifier, so either one opens
                // the profile. weight(1f) pushes the follow button to the row's end.
                Column(modifier = Modifier.weight(1f).then(authorTapModifier)) {
                    Text(review.userName, color = colors.text, style = nunito(FontWeight.Bold, 13.5f), maxLines = 1, overflow = TextOverflow.Ellipsis)
                    Text(review.authorLine, color = colors.mutedSoft, style = nunito(FontWeight.SemiBold, 11f))
                }
                if (!review.isMine) FollowButton(review.isFollowing, onToggleFollow)
            }
            // clip comes before background and clickable, so both the fill and the ripple are
            // rounded. padding comes last, so the whole padded card is tappable.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(14.dp))
                    .background(colors.field)
                    .clickable(onClick = onOpenBook)
                    .padding(12.dp),
                horizontalArrangement = Arrangement.spacedBy(11.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                BookCover(review.bookCoverUrl, Modifier.size(44.dp, 64.dp), 6.dp)
                Column(Modifier.weight(1f)) {
                    Text(review.bookTitle, color = colors.text, style = nunito(FontWeight.Bold, 13f, 16.25.sp), maxLines = 2, overflow = TextOverflow.Ellipsis)
                    if (review.bookSubtitleWithYear.isNotBlank()) Text(review.bookSubtitleWithYear, color = colors.muted, style = nunito(FontWeight.Normal, 11f), maxLines = 1, overflow = TextOverflow.Ellipsis)
                    // This check uses isNotEmpty rather than isNotBlank, so a value made only of
                    // whitespace still takes a line, unlike the subtitle above.
                    if (review.bookMeta.isNotEmpty()) Text(review.bookMeta, color = colors.mutedSoft, style = nunito(FontWeight.SemiBold, 11f), modifier = Modifier.padding(top = 4.dp), maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
                Text("›", color = colors.starEmpty, style = nunito(FontWeight.Normal, 20f))
            }
            Column {
                Row(horizontalArrangement = Arrangement.spacedBy(9.dp), verticalAlignment = Alignment.CenterVertically) {
                    Row(horizontalArrangement = Arrangement.spacedBy(2.dp), verticalAlignment = Alignment.Top) {
                        // A star is filled when its 1-based position is at most the rating. For
                        // example, a rating of 3 fills indices 0–2 and leaves 3–4 empty. A rating
                        // of 0 or less shows five empty stars, and anything at 5 or above fills
                        // all five.
                        repeat(5) { index ->
                            Text("★", color = if (index + 1 <= review.rating) Accent.yellow else colors.starEmpty, style = nunito(FontWeight.Normal, 17f))
                        }
                    }
                    // No label is drawn when ratingLabel is null.
                    review.ratingLabel?.let { Text(it, color = colors.muted, style = nunito(FontWeight.Bold, 12.5f)) }
                }
                // A blank title is skipped entirely, while the body text is always shown, even
                // when empty.
                if (review.title.isNotBlank()) Text(review.title, modifier = Modifier.padding(top = 9.dp), color = colors.text, style = nunito(FontWeight.ExtraBold, 17f, 22.1.sp))
                Text(review.text, modifier = Modifier.padding(top = 9.dp), color = colors.mutedStrong, style = nunito(FontWeight.Normal, 13f, 21.45.sp))
            }
        }
        // The bar sits outside the scrolling column, so it never scrolls. navigationBarsPadding
        // comes before the fixed padding, so the 18dp bottom gap is measured above the system
        // navigation bar.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .shadow(6.dp)
                .background(colors.card)
                .navigationBarsPadding()
                .padding(start = 18.dp, end = 18.dp, top = 12.dp, bottom = 18.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The liked flag switches the icon, the fill and the text colour together. The count
            // in the label is whatever review.likes holds.
            ActionButton(
                icon = if (review.liked) R.drawable.ic_paw else R.drawable.ic_paw_grey,
                label = "Нравится · ${review.likes}",
                backgroundColor = if (review.liked) Accent.orangeSoft else colors.field,
                contentColor = if (review.liked) Accent.orangeLink else colors.mutedStrong,
                modifier = Modifier.weight(1f),
                onClick = onToggleLike
            )
            ActionButton(
                icon = R.drawable.ic_stat_comments,
                label = "Ответить · ${review.comments}",
                backgroundColor = colors.field,
                contentColor = colors.mutedStrong,
                modifier = Modifier.weight(1f),
                onClick = onReply
            )
        }
    }
}

/**
 * A 23dp corner on a 46dp-tall row is half the height, which makes a fully rounded pill. The
 * caller's modifier goes first, so the weight from the bottom bar applies before the fixed height.
 */
@Composable
private fun ActionButton(
    icon: Int,
    label: String,
    backgroundColor: Color,
    contentColor: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .height(46.dp)
            .clip(RoundedCornerShape(23.dp))
            .background(backgroundColor)
            .clickable(onClick = onClick),
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The null content description keeps the icon out of accessibility, and the label carries
        // the meaning. The tint repaints the drawable in the label's colour.
        Image(painterResource(icon), null, modifier = Modifier.size(17.dp), colorFilter = ColorFilter.tint(contentColor))
        Text(label, color = contentColor, style = DratenexType.buttonSmall)
    }
}
