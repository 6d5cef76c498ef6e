package com.dratenex.android.ui

import com.dratenex.android.model.CommentsForm

/** Loads the next page of a comment board and appends the comments not shown yet. */
internal suspend fun ShelfViewModel.loadMoreComments(form: CommentsForm) {
    // The offset counts top-level comments only; replies don't take part in paging.
    val offset = form.comments.count { it.level == 0 }
    // A failed fetch leaves the existing comments untouched and only clears the loading flag.
    runCatching { repository.comments(form.target, offset) }
        .onSuccess { page ->
            updateComments(form.target) {
                // Comments whose ids are already present are dropped, so a page that overlaps
                // after new top-level posts adds nothing twice; total and hasMore come from the
                // server page.
                copy(
                    comments =
                        comments +
                            page.comments.filter { new ->
                                comments.none { it.id == new.id }
                            },
                    total = page.total,
                    hasMore = page.hasMore,
                    isLoadingMore = false,
                )
            }
        }
        .onFailure { error ->
            updateComments(form.target) { copy(isLoadingMore = false) }
            handleFailure(error)
        }
}
