/*
 * Loads the first page of a follows list for the form captured when the reload started, after an
 * optional typing pause. The result is written only if the tab and query still match that form. A
 * failure clears the loading flag and shows a toast.
 */
package com.dratenex.android.ui

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

/** Перезагрузить список подписок: дебаунс → запрос → обновление формы, если вкладка и запрос не изменились с момента [form]. */
internal suspend fun ShelfViewModel.reloadFollowsWork(debounce: Boolean, form: FollowsForm) {
        if (debounce) delay(TYPING_DEBOUNCE_MS)
        runCatching { repository.follows(form.tab, form.query, username = form.owner?.userName) }
            .onSuccess { page ->
                _state.update { s ->
                    if (s.follows.tab != form.tab || s.follows.query != form.query) s
                    else s.copy(follows = s.follows.copy(users = page.users, hasMore = page.hasMore, isLoading = false))
                }
            }
            .onFailure { e ->
                _state.update { it.copy(follows = it.follows.copy(isLoading = false)) }
                handleFailure(e)
            }
}
