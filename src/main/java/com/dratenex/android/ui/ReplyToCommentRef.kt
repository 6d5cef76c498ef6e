/*
 * Function object that passes each Comment it receives to model.replyToComment.
 */
package com.dratenex.android.ui

import com.dratenex.android.model.Comment

internal class ReplyToCommentRef(
    private val model: ShelfViewModel,
) : (Comment) -> Unit {
    override fun invoke(comment: Comment) = model.replyToComment(comment)
}
