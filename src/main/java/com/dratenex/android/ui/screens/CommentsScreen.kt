/*
 * Draws the comments screen for a book or a review: the form overload unpacks a CommentsForm,
 * picks the matching context strip, and passes everything to the flat overload. That overload
 * flattens comments into keyed list rows, watches the scroll position to ask for more pages, and
 * stacks the back header, the context strip, the list or a placeholder note, and the composer.
 * Both strips share ContextStrip, which frames their content between divider lines beside a cover
 * and a chevron. The caller owns all state; this code only reads it and reports user actions
 * through callbacks.
 */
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
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratenex.android.model.Comment
import com.dratenex.android.model.CommentsContext
import com.dratenex.android.model.CommentsForm
import com.dratenex.android.ui.components.BackHeader
import com.dratenex.android.ui.components.BookCover
import com.dratenex.android.ui.components.ChatCenterNote
import com.dratenex.android.ui.components.CommentComposer
import com.dratenex.android.ui.components.CommentRow
import com.dratenex.android.ui.components.ExpandThreadAction
import com.dratenex.android.ui.components.MoreRepliesLink
import com.dratenex.android.ui.components.commentRows
import com.dratenex.android.ui.components.Row as CommentListRow
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito

/**
 * Adapter from CommentsForm to the flat overload. onOpenAuthor is passed on as onOpenProfile, so
 * comment rows and any profile tap share one callback. The header lambda reads form.context when
 * it composes and picks the strip by the context's type.
 */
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

// Rows from the end at which the next page is requested.
private const val PREFETCH_DISTANCE = 4

/**
 * The comments of one book or review as threads, with the context strip from [header] on top and
 * the composer at the bottom; nearing the end of the list asks for the next page.
 */
@Composable
fun CommentsScreen(
    total: Int,
    comments: List<Comment>,
    draft: String,
    replyTo: Comment?,
    expandedThreads: Set<Int>,
    isLoading: Boolean,
    isSending: Boolean,
    onBack: () -> Unit,
    onLoadMore: () -> Unit,
    onReply: (Comment) -> Unit,
    onExpandThread: (Int) -> Unit,
    onCancelReply: () -> Unit,
    onOpenProfile: (Int, String) -> Unit,
    onDraftChange: (String) -> Unit,
    onSend: () -> Unit,
    header: @Composable () -> Unit,
) {
    // Rows are rebuilt only when comments or expandedThreads differ from the previous keys, so
    // unrelated recompositions reuse the last flattened list of Item and More rows.
    val rows = remember(comments, expandedThreads) { commentRows(comments, expandedThreads) }
    val listState = rememberLazyListState()
    // nearEnd is true once the last visible row is within PREFETCH_DISTANCE of the end. With 20
    // rows, index 16 gives 16 >= 16, so it is true, while index 15 gives false. When nothing is
    // visible, it stays false, so placeholders and the first frame never trigger a load.
    val nearEnd by remember {
        derivedStateOf {
            val last = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: return@derivedStateOf false
            last >= listState.layoutInfo.totalItemsCount - PREFETCH_DISTANCE
        }
    }
    // snapshotFlow emits the current value and then only changes, so within one run onLoadMore
    // fires when nearEnd turns true. Keying on comments.size restarts the flow after each page
    // arrives, so if the list is still short enough to be near its end, the next page is requested
    // at once.
    LaunchedEffect(listState, comments.size) {
        snapshotFlow { nearEnd }.collect { if (it) onLoadMore() }
    }
    // Background comes from the theme colours provided through LocalDratenexColors.
    Column(Modifier.fillMaxSize().background(LocalDratenexColors.current.background)) {
        // The count shown is the caller's total, not comments.size, so it can exceed the number of
        // loaded comments.
        BackHeader("Комментарии · $total", onBack)
        header()
        // weight(1f) gives the list area all height left over after the header, strip and
        // composer, which keeps the composer pinned to the bottom.
        Box(Modifier.weight(1f)) {
            // Branch order matters. The loading note shows only while nothing is loaded yet, and
            // once comments exist, further loading keeps the list on screen. The empty note shows
            // only when loading has finished with no comments.
            when {
                isLoading && comments.isEmpty() -> ChatCenterNote("Загрузка…")
                comments.isEmpty() -> ChatCenterNote("Комментариев пока нет. Напишите первым!")
                else -> LazyColumn(Modifier.fillMaxSize(), state = listState) {
                    // Row keys must be unique, as LazyColumn requires, and they let it keep each
                    // row's state across appended pages and expanded threads. Item rows mark a
                    // thread start except on the first row. Each More row gets its
                    // ExpandThreadAction remembered per callback and row, so it is not rebuilt on
                    // every recomposition.
                    items(rows, key = { it.key }) { row ->
                        when (row) {
                            is CommentListRow.Item -> CommentRow(row.comment, row.startsThread && !row.first, onReply, onOpenProfile)
                            is CommentListRow.More -> MoreRepliesLink(
                                row.hidden,
                                row.level,
                                remember(onExpandThread, row) { ExpandThreadAction(onExpandThread, row) },
                            )
                        }
                    }
                }
            }
        }
        // The composer stays visible in every list state, including while loading and when there
        // are no comments.
        CommentComposer(
            value = draft,
            replyTo = replyTo,
            sending = isSending,
            onValueChange = onDraftChange,
            onCancelReply = onCancelReply,
            onSend = onSend,
        )
    }
}

/**
 * Book strip: a small spaced caption, the title in up to two lines, and the author in one line,
 * with ellipses for text that does not fit.
 */
@Composable
private fun BookContextStrip(book: CommentsContext.Book, onOpenTarget: () -> Unit) {
    ContextStrip(coverUrl = book.coverUrl, onClick = onOpenTarget) {
        Text(
            "ОБСУЖДЕНИЕ КНИГИ",
            color = LocalDratenexColors.current.mutedSoft,
            style = nunito(FontWeight.SemiBold, 10f).copy(letterSpacing = 0.5.sp),
        )
        Spacer(Modifier.height(2.dp))
        Text(
            book.title,
            color = LocalDratenexColors.current.text,
            style = nunito(FontWeight.Bold, 13f, 16.25.sp),
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
        Text(
            book.author,
            color = LocalDratenexColors.current.muted,
            style = nunito(FontWeight.Normal, 11f),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * Review strip: a byline row, then an optional title, then the book line, all clickable through
 * ContextStrip.
 */
@Composable
private fun ReviewContextStrip(review: CommentsContext.Review, onOpenTarget: () -> Unit) {
    ContextStrip(coverUrl = review.coverUrl, onClick = onOpenTarget) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(7.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            BookCover(review.avatarUrl, Modifier.size(20.dp), 10.dp)
            Text(review.userName, color = LocalDratenexColors.current.text, style = nunito(FontWeight.Bold, 11.5f))
            // weight(1f) lets the date take the width left over, which pushes the rating to the
            // row's end. With maxLines 1 and no ellipsis, a long date is clipped.
            Text(
                "· ${review.createdLabel}",
                modifier = Modifier.weight(1f),
                color = LocalDratenexColors.current.mutedSoft,
                style = nunito(FontWeight.SemiBold, 10.5f),
                maxLines = 1,
            )
            // The rating is drawn only when ratingLabel is non-null.
            review.ratingLabel?.let {
                Text("★ $it", color = Accent.yellow, style = nunito(FontWeight.Bold, 11f))
            }
        }
        // A blank title skips both the spacer and the text, so no empty gap is left.
        if (review.title.isNotBlank()) {
            Spacer(Modifier.height(5.dp))
            Text(
                review.title,
                color = LocalDratenexColors.current.text,
                style = nunito(FontWeight.Bold, 12.5f, 16.25.sp),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
        }
        Text(
            review.bookLine,
            color = LocalDratenexColors.current.muted,
            style = nunito(FontWeight.Normal, 11f, 15.95.sp),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * Shared frame for both strips: dividers above and below, and a row holding the cover, the
 * caller's content and a chevron.
 */
@Composable
private fun ContextStrip(
    coverUrl: String?,
    onClick: () -> Unit,
    content: @Composable () -> Unit,
) {
    Column {
        Box(Modifier.fillMaxWidth().height(1.dp).background(LocalDratenexColors.current.lineSoft))
        // background is applied before clickable and padding comes after it, so the whole padded
        // row responds to taps and draws its ripple over the background.
        Row(
            Modifier
                .fillMaxWidth()
                .background(LocalDratenexColors.current.background)
                .clickable(onClick = onClick)
                .padding(horizontal = 16.dp, vertical = 11.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            BookCover(coverUrl, Modifier.width(36.dp).height(52.dp), 5.dp)
            Spacer(Modifier.width(11.dp))
            // weight(1f) gives the content the width between the cover and the chevron, so long
            // text ellipsizes instead of pushing the chevron out.
            Column(Modifier.weight(1f)) { content() }
            Spacer(Modifier.width(8.dp))
            Text("›", color = LocalDratenexColors.current.mutedSoft, style = nunito(FontWeight.Normal, 18f))
        }
        Box(Modifier.fillMaxWidth().height(1.dp).background(LocalDratenexColors.current.lineSoft))
    }
}
