/*
 * Builds and draws comment threads. commentRows turns the server's ordered comment list into
 * display rows, cutting each thread that is not expanded down to a short preview plus one row
 * counting the rest. Threads are found only by order: a thread's first comment is its root, and
 * every following comment with a level above 0 belongs to it, until the next level-0 comment
 * starts a new thread. CommentRow draws one comment indented by its level, MoreRepliesLink draws
 * the row for hidden replies, and CommentComposer is the input bar, which only lets a send through
 * for non-blank text.
 */
package com.dratenex.android.ui.components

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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dratenex.android.model.Comment
import com.dratenex.android.util.plural
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito

/** Replies a collapsed thread shows before its "more replies" row. */
private const val REPLIES_PREVIEW = 2

/**
 * Lays the loaded comments out as list rows. The server sends each thread as its root followed by
 * its replies; a thread that is not in [expandedThreads] shows its first replies and one
 * [Row.More] for the rest.
 */
internal fun commentRows(comments: List<Comment>, expandedThreads: Set<Int>): List<Row> {
    val rows = mutableListOf<Row>()
    var index = 0
    // Each pass consumes one whole thread: index points at its root and is then moved past its
    // last reply.
    while (index < comments.size) {
        val root = comments[index]
        var end = index + 1
        // Scans forward while comments are replies. For example, levels 0,1,1,0 give a first
        // thread of indices 0..2 and end = 3.
        while (end < comments.size && comments[end].level > 0) end++
        val replies = comments.subList(index + 1, end)
        // An expanded thread shows every reply; otherwise it shows at most REPLIES_PREVIEW. A
        // collapsed thread with 5 replies shows 2.
        val shown = if (root.id in expandedThreads) replies else replies.take(REPLIES_PREVIEW)
        // first is true only for the list's very first comment, at index 0.
        rows += Row.Item(root, startsThread = true, first = index == 0)
        shown.forEach { rows += Row.Item(it, startsThread = false, first = false) }
        // Added only when replies were cut. With 5 replies and 2 shown, the row carries the root
        // id and 5 - 2 = 3 hidden.
        if (shown.size < replies.size) rows += Row.More(root.id, replies.size - shown.size, 1)
        // Jumps to the next thread's root, so every comment is visited exactly once.
        index = end
    }
    return rows
}

/** One comment: author, time, text and the reply action, indented by its level. */
@Composable
internal fun CommentRow(
    comment: Comment,
    separated: Boolean,
    onReply: (Comment) -> Unit,
    onOpenAuthor: (Int, String) -> Unit,
) {
    val colors = LocalDratenexColors.current
    Column(Modifier.fillMaxWidth()) {
        // separated draws a 1dp hairline above the comment.
        if (separated) Box(Modifier.fillMaxWidth().height(1.dp).background(colors.lineSoft))
        // Indentation grows by 24dp per level but stops at level 3, so any deeper reply sits at 16
        // + 72 = 88dp.
        Row(Modifier.padding(start = 16.dp + 24.dp * comment.level.coerceAtMost(3), end = 16.dp, top = 11.dp, bottom = 11.dp)) {
            val author = comment.author
            // The avatar opens the author's profile only when the comment has an author; otherwise
            // it is not clickable.
            BookCover(
                author?.avatarUrl,
                Modifier.size(30.dp).then(
                    if (author != null) Modifier.clickable { onOpenAuthor(author.id, author.userName) } else Modifier,
                ),
                15.dp,
            )
            Spacer(Modifier.width(10.dp))
            Column(Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text(comment.displayName, color = colors.text, style = nunito(FontWeight.Bold, 12.5f))
                    // The orange label appears only for comments flagged isTargetAuthor.
                    if (comment.isTargetAuthor) {
                        Text("автор", color = Accent.orange, style = nunito(FontWeight.Bold, 10f))
                    }
                    Text(comment.createdLabel, color = colors.mutedSoft, style = nunito(FontWeight.SemiBold, 10.5f))
                }
                Spacer(Modifier.height(3.dp))
                Text(comment.text, color = colors.mutedStrong, style = nunito(FontWeight.Normal, 12.5f))
                // The reply action is drawn only when canReply is set.
                if (comment.canReply) {
                    Text(
                        "Ответить",
                        modifier = Modifier.padding(top = 5.dp).clickable { onReply(comment) },
                        color = Accent.orangeLink,
                        style = nunito(FontWeight.Bold, 11f),
                    )
                }
            }
        }
    }
}

/** The row that stands for a thread's hidden replies; a tap shows them. */
@Composable
internal fun MoreRepliesLink(hidden: Int, level: Int, onClick: () -> Unit) {
    // plural picks the word form for the hidden count. The start padding is 16dp, plus 24dp per
    // level, plus 40dp for the 30dp avatar and its 10dp gap, which lines the link up with the
    // reply text.
    Text(
        "Показать ещё $hidden ${plural(hidden, "ответ", "ответа", "ответов")}",
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(start = 16.dp + 24.dp * level + 40.dp, top = 4.dp, bottom = 10.dp),
        color = Accent.orangeLink,
        style = nunito(FontWeight.Bold, 11.5f),
    )
}

/**
 * Input bar under a comment thread or a chat: the reply target when there is one, the text field
 * and the send button, which stays disabled while the text is blank or a send is running.
 */
@Composable
fun CommentComposer(
    value: String,
    replyTo: Comment?,
    sending: Boolean,
    onValueChange: (String) -> Unit,
    onCancelReply: () -> Unit,
    onSend: () -> Unit,
    placeholder: String = "Написать комментарий…",
) {
    val colors = LocalDratenexColors.current
    Column(Modifier.fillMaxWidth().background(colors.card).bottomInsetPadding()) {
        Box(Modifier.fillMaxWidth().height(1.dp).background(colors.lineSoft))
        // The reply strip shows only while a reply target is set; its ✕ calls onCancelReply.
        if (replyTo != null) {
            Row(
                Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, top = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    "Ответ для ${replyTo.displayName}",
                    modifier = Modifier.weight(1f),
                    color = colors.mutedStrong,
                    style = nunito(FontWeight.SemiBold, 11.5f),
                )
                Text("✕", modifier = Modifier.clickable(onClick = onCancelReply), color = colors.mutedSoft,
                    style = nunito(FontWeight.Bold, 13f))
            }
        }
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            DratenexTextField(value, onValueChange, placeholder, Modifier.weight(1f), height = 44.dp)
            // A send is possible only for non-blank text while no send is running, so taps do
            // nothing while sending is true.
            val enabled = value.isNotBlank() && !sending
            // The same enabled flag sets both the colour and clickability, so a grey button never
            // reacts to taps.
            Box(
                Modifier.size(44.dp).clip(CircleShape)
                    .background(if (enabled) Accent.orange else colors.chipBackground)
                    .clickable(enabled = enabled, onClick = onSend),
                contentAlignment = Alignment.Center,
            ) {
                Text("➤", color = if (enabled) Color.White else colors.mutedSoft, style = nunito(FontWeight.Bold, 16f))
            }
        }
    }
}
