package com.dratenex.android.ui.screens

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
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dratenex.android.model.Comment
import com.dratenex.android.model.CommentsContext
import com.dratenex.android.model.CommentsForm
import com.dratenex.android.ui.components.BookCover
import com.dratenex.android.ui.screens.CommentsScreen
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.localDratenexColors
import com.dratenex.android.ui.theme.nunito

@Composable
fun CommentsScreen(
    form: CommentsForm,
    onBack: () -> Unit,
    onLoadMore: () -> Unit,
    onReply: (Comment) -> Unit,
    onExpandThread: (Int) -> Unit,
    onCancelReply: () -> Unit,
    onDraftChange: (String) -> Unit,
    onSend: () -> Unit,
    onOpenTarget: () -> Unit,
    onOpenAuthor: (Int, String) -> Unit,
) {
    // Flattens the form into the overload that takes separate fields, so that overload's state
    // stays explicit; onOpenAuthor is passed on as onOpenProfile.
    CommentsScreen(
        total = form.total,
        comments = form.comments,
        draft = form.draft,
        replyTo = form.replyTo,
        expandedThreads = form.expandedThreads,
        isLoading = form.isLoading,
        isSending = form.isSending,
        onBack = onBack,
        onLoadMore = onLoadMore,
        onReply = onReply,
        onExpandThread = onExpandThread,
        onCancelReply = onCancelReply,
        onOpenProfile = onOpenAuthor,
        onDraftChange = onDraftChange,
        onSend = onSend,
        header = {
            when (val context = form.context) {
                is CommentsContext.Book -> BookContextStrip(context, onOpenTarget)
                is CommentsContext.Review -> ReviewContextStrip(context, onOpenTarget)
            }
        },
    )
}

@Composable
private fun BookContextStrip(book: CommentsContext.Book, onOpenTarget: () -> Unit) {
    ContextStrip(coverUrl = book.coverUrl, onClick = onOpenTarget) {
        Text(
            "ОБСУЖДЕНИЕ КНИГИ",
            color = localDratenexColors.current.mutedSoft,
            style = nunito(FontWeight.SemiBold, 10f).copy(letterSpacing = 0.5.sp),
        )
        Spacer(Modifier.height(2.dp))
        Text(
            book.title,
            color = localDratenexColors.current.text,
            style = nunito(FontWeight.Bold, 13f, 16.25.sp),
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
        Text(
            book.author,
            color = localDratenexColors.current.muted,
            style = nunito(FontWeight.Normal, 11f),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

@Composable
private fun ReviewContextStrip(review: CommentsContext.Review, onOpenTarget: () -> Unit) {
    ContextStrip(coverUrl = review.coverUrl, onClick = onOpenTarget) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(7.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The avatar uses the cover component with a 10dp corner on a 20dp box, which makes it
            // a circle.
            BookCover(review.avatarUrl, Modifier.size(20.dp), 10.dp)
            Text(review.userName, color = localDratenexColors.current.text, style = nunito(FontWeight.Bold, 11.5f))
            // The weight lets the date take the remaining row width and pushes the rating to the
            // end; with maxLines 1 a long date is cut off.
            Text(
                "· ${review.createdLabel}",
                modifier = Modifier.weight(1f),
                color = localDratenexColors.current.mutedSoft,
                style = nunito(FontWeight.SemiBold, 10.5f),
                maxLines = 1,
            )
            // The rating is shown only when a label exists, so unrated reviews show no star.
            review.ratingLabel?.let {
                Text("★ $it", color = Accent.yellow, style = nunito(FontWeight.Bold, 11f))
            }
        }
        // A blank title leaves out both the text and its spacer, so no empty gap is left above the
        // book line.
        if (review.title.isNotBlank()) {
            Spacer(Modifier.height(5.dp))
            Text(
                review.title,
                color = localDratenexColors.current.text,
                style = nunito(FontWeight.Bold, 12.5f, 16.25.sp),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
        }
        Text(
            review.bookLine,
            color = localDratenexColors.current.muted,
            style = nunito(FontWeight.Normal, 11f, 15.95.sp),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * Shared frame for both context strips: a 1dp rule above and below, a 36x52 cover, the caller's
 * text column and a trailing chevron, all tappable as one.
 */
@Composable
private fun ContextStrip(
    coverUrl: String,
    onClick: () -> Unit,
    content: @Composable () -> Unit,
) {
    Column {
        Box(Modifier.fillMaxWidth().height(1.dp).background(localDratenexColors.current.lineSoft))
        // The background is set before clickable, so the ripple draws over the filled row; the
        // padding comes after clickable, so the inset area still takes taps.
        Row(
            Modifier
                .fillMaxWidth()
                .background(localDratenexColors.current.background)
                .clickable(onClick = onClick)
                .padding(horizontal = 16.dp, vertical = 11.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            BookCover(coverUrl, Modifier.width(36.dp).height(52.dp), 5.dp)
            Spacer(Modifier.width(11.dp))
            // The weight makes the text column take the width left over after the cover, the
            // spacers and the chevron, which keeps the chevron pinned to the right edge.
            Column(Modifier.weight(1f)) { content() }
            Spacer(Modifier.width(8.dp))
            Text("›", color = localDratenexColors.current.mutedSoft, style = nunito(FontWeight.Normal, 18f))
        }
        Box(Modifier.fillMaxWidth().height(1.dp).background(localDratenexColors.current.lineSoft))
    }
}
