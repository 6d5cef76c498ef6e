package com.dratenex.android.ui.components

// MARK: - Автор отзыва

private data class ReviewCardAuthor(
    val userName: String,
    val avatarUrl: String?,
    val likes: Int,
    val liked: Boolean,
    val comments: Int,
    val onToggleLike: () -> Unit,
    val onOpenAuthor: (() -> Unit)?,
)
