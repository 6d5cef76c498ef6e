package com.dratenex.android.model

/**
 * UI-состояние онлайн-блока комментариев.
 *
 * Черновик ответа ([draft]/[replyTo]) — ЕДИНЫЙ для всего блока, не per-thread.
 */
data class CommentsForm(
    val target: CommentTarget,
    val context: CommentsContext,
    /** Загруженные комментарии. */
    val comments: List<Comment> = emptyList(),
    /** Общее число комментариев. */
    val total: Int = 0,
    /** Есть ли ещё страницы для загрузки. */
    val hasMore: Boolean = false,
    /** Текст нового комментария (пустой — это и есть «нет черновика»). */
    val draft: String = "",
    /** На что отвечаем; `null` — комментарий верхнего уровня (по умолчанию). */
    val replyTo: Comment? = null,
    /** id комментариев, чьи ветки раскрыты. */
    val expandedThreads: Set<Int> = emptySet(),
    /** Идёт первоначальная/повторная загрузка страницы. */
    val isLoading: Boolean = false,
    /** «Показать ещё» в полёте — следующая страница, без перезагрузки уже показанного. */
    val isLoadingMore: Boolean = false,
    /** Идёт отправка комментария. */
    val isSending: Boolean = false,
) {
    /** Нет комментариев и ничего не грузится — для empty-состояния. */
    val isEmpty: Boolean get() = comments.isEmpty() && !isLoading
}
