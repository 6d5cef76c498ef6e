/*
 * Comment author identity: id, user name and an optional avatar URL.
 */
package com.dratenex.android.model

data class CommentAuthor(
    val id: Int,
    val userName: String,
    val avatarUrl: String?,
)
