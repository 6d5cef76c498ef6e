/*
 * Renders a rounded, tappable Compose card for either a published book review or a saved review
 * draft. DraftCard and ReviewCard both flatten their model into the same parameter list for
 * ReviewCardBody. ReviewCard also packs the author, counters and like/author callbacks into a
 * ReviewCardAuthor, while DraftCard passes null, and that null is what switches the body into
 * draft mode. ReviewCardStyle then decides where rating and date appear: Feed adds an author
 * header, other styles fold them into the book row, and Profile also hides the review title.
 * CountRow draws the icon-plus-number counters in the footer.
 */
package com.dratenex.android.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratenex.android.R
import com.dratenex.android.model.Review
import com.dratenex.android.model.ReviewDraft
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito

/**
 * Always uses the Draft style with no author, so the card gets no header and no like or comment
 * counters, and its footer shows the update label plus a continue button. onOpen serves both the
 * card tap and that button.
 */
@Composable fun DraftCard(draft: ReviewDraft, onOpen: () -> Unit) =
    ReviewCardBody(ReviewCardStyle.Draft, draft.bookTitle, draft.bookSubtitle, draft.bookMeta, draft.bookCoverUrl, draft.ratingLabel, draft.updatedLabel, draft.title, draft.text, onOpen, null)

/**
 * Only the default Feed style shows the author header. Leaving onOpenAuthor null makes that header
 * non-clickable, so taps on it fall through to the card's onOpen.
 */
@Composable fun ReviewCard(
    review: Review, onOpen: () -> Unit, onToggleLike: () -> Unit, style: ReviewCardStyle = ReviewCardStyle.Feed,
    onOpenAuthor: (() -> Unit)? = null,
) {
    // createdLabel fills the shared dateLabel slot, which the body shows in the header for Feed or
    // in the book row's meta line for other styles.
    ReviewCardBody(
        style, review.bookTitle, review.bookSubtitle, review.bookMeta, review.bookCoverUrl, review.ratingLabel,
        review.createdLabel, review.title, review.text, onOpen,
        ReviewCardAuthor(review.userName, review.avatarUrl, review.likes, review.liked, review.comments, onToggleLike, onOpenAuthor),
    )
}

/**
 * This bundles the per-author fields and callbacks so the shared body can take a single nullable
 * value. That value being null means the card is a draft.
 */
// MARK: - Автор отзыва
private data class ReviewCardAuthor(
    val userName: String, val avatarUrl: String?, val likes: Int, val liked: Boolean,
    val comments: Int, val onToggleLike: () -> Unit, val onOpenAuthor: (() -> Unit)?,
)

@Composable private fun ReviewCardBody(
    style: ReviewCardStyle, bookTitle: String, bookSubtitle: String, bookMeta: String, bookCoverUrl: String?,
    ratingLabel: String?, dateLabel: String, title: String, text: String, onOpen: () -> Unit,
    author: ReviewCardAuthor?,
) {
    val colors = LocalDratenexColors.current
    val isFeed = style == ReviewCardStyle.Feed
    /**
     * clip comes before background and clickable so the fill and the ripple keep the 16dp corners.
     * Inner clickables (author header, counters, button) receive their own taps before this
     * card-wide onOpen.
     */
    Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(colors.card)
        .clickable(onClick = onOpen).padding(13.dp)) {
        // Needs both an author and Feed style; a ReviewCard with another style skips the header
        // and shows its date in the book row instead.
        if (author != null && isFeed) {
            Row(
                Modifier.then(if (author.onOpenAuthor == null) Modifier else Modifier.clickable(onClick = author.onOpenAuthor)),
                verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(9.dp),
            ) {
                // The avatar reuses BookCover: a 30dp square with a 15dp radius renders as a
                // circle.
                BookCover(author.avatarUrl, modifier = Modifier.size(30.dp), radiusDp = 15.dp)
                Column(Modifier.weight(1f)) {
                    Text(author.userName, color = colors.text, maxLines = 1, overflow = TextOverflow.Ellipsis,
                        style = nunito(FontWeight.Bold, 12.5f))
                    Text(dateLabel, color = colors.mutedSoft, style = nunito(FontWeight.SemiBold, 10.5f))
                }
                // In Feed the rating lives here, which is why the Feed branch of the book row
                // below leaves it out.
                ratingLabel?.let {
                    Text("★ $it", color = Accent.yellow, style = nunito(FontWeight.Bold, 12f))
                }
            }
        }
        // With no header above it, the book row needs no top gap outside Feed.
        Row(Modifier.padding(top = if (isFeed) 11.dp else 0.dp),
            verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(11.dp)) {
            BookCover(bookCoverUrl, modifier = Modifier.size(44.dp, 64.dp), radiusDp = 6.dp)
            Column(Modifier.weight(1f)) {
                Text(bookTitle, color = colors.text, maxLines = 2, overflow = TextOverflow.Ellipsis,
                    style = nunito(FontWeight.Bold, 13.5f, 16.9.sp))
                if (bookSubtitle.isNotBlank()) {
                    Text(bookSubtitle, color = colors.muted, maxLines = 1, overflow = TextOverflow.Ellipsis,
                        style = nunito(FontWeight.Normal, 11.5f))
                }
                if (!isFeed) {
                    Row(Modifier.padding(top = 5.dp), horizontalArrangement = Arrangement.spacedBy(9.dp),
                        verticalAlignment = Alignment.Top) {
                        ratingLabel?.let {
                            Text("★ $it", color = Accent.yellowDeep, style = nunito(FontWeight.Bold, 11f))
                        }
                        // A non-Feed review shows its date here, for example "★ 4.5" followed by
                        // dateLabel. A draft shows bookMeta instead, because its date already
                        // appears in the footer.
                        val meta = if (author != null) dateLabel else bookMeta
                        if (meta.isNotEmpty()) {
                            Text(meta, color = colors.mutedSoft, maxLines = 1, overflow = TextOverflow.Ellipsis,
                                style = nunito(FontWeight.Bold, 11f))
                        }
                    }
                } else if (bookMeta.isNotEmpty()) {
                    Text(bookMeta, color = colors.mutedSoft, maxLines = 1, overflow = TextOverflow.Ellipsis,
                        style = nunito(FontWeight.SemiBold, 11f),
                        modifier = Modifier.padding(top = 5.dp))
                }
            }
        }
        // Profile always hides the title. The flag also sets the spacing above the review text.
        val showReviewTitle = style != ReviewCardStyle.Profile && title.isNotBlank()
        if (showReviewTitle) {
            Text(title, color = colors.text, maxLines = 2, overflow = TextOverflow.Ellipsis,
                style = nunito(FontWeight.Bold, 13.5f, 17.55.sp), modifier = Modifier.padding(top = 11.dp))
        }
        if (text.isNotBlank()) {
            // Capped at three lines. The gap is 5dp under a title and 9dp when the title is blank
            // or hidden.
            Text(text, color = colors.mutedStrong, maxLines = 3, overflow = TextOverflow.Ellipsis,
                style = nunito(FontWeight.Normal, 12.5f, 19.4.sp),
                modifier = Modifier.padding(top = if (showReviewTitle) 5.dp else 9.dp))
        }
        Box(Modifier.fillMaxWidth().padding(top = 12.dp).height(1.dp).background(colors.lineSoft))
        Row(Modifier.fillMaxWidth().padding(top = 11.dp), verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            // Drafts show "Изменён" plus the date in place of the counters.
            if (author == null) {
                Text("Изменён $dateLabel", color = colors.mutedSoft, style = nunito(FontWeight.SemiBold, 11f))
            } else {
                // A liked review gets ic_paw in orangeLink; otherwise it gets ic_paw_grey in
                // tabInactive. The card keeps no like state, so the icon changes only when the
                // caller passes a review with liked flipped.
                CountRow(
                    icon = if (author.liked) R.drawable.ic_paw else R.drawable.ic_paw_grey,
                    color = if (author.liked) Accent.orangeLink else colors.tabInactive,
                    count = author.likes, onClick = author.onToggleLike,
                )
                // The comments counter has no handler of its own and opens the review just like
                // the card does.
                CountRow(R.drawable.ic_stat_comments, colors.tabInactive, author.comments, onOpen)
            }
            // The weighted spacer takes the leftover width and pushes the button to the right
            // edge.
            Spacer(Modifier.weight(1f))
            // The label reads "Продолжить" for drafts and "Читать" for reviews. Both call onOpen.
            Text(
                text = if (author == null) "Продолжить" else "Читать",
                color = Accent.orangeLink,
                style = nunito(FontWeight.Bold, 12f),
                modifier = Modifier.clip(RoundedCornerShape(16.dp)).background(Accent.orangeSoft)
                    .clickable(onClick = onOpen).padding(horizontal = 14.dp, vertical = 8.dp),
            )
        }
    }
}

/**
 * icon is a drawable resource id. The tint and the text share one color, so a liked counter turns
 * orange as a whole. The image has no content description, so only the number carries text.
 */
@Composable private fun CountRow(icon: Int, color: Color, count: Int, onClick: () -> Unit) {
    Row(Modifier.clickable(onClick = onClick), verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        Image(painterResource(icon), null, Modifier.size(15.dp), colorFilter = ColorFilter.tint(color))
        Text(count.toString(), color = color, style = nunito(FontWeight.Bold, 12f))
    }
}
