package com.dratenex.android.ui

import com.dratenex.android.model.FollowUser
import com.dratenex.android.model.FollowsOwner
import com.dratenex.android.model.FollowsTab

/**
 * Состояние экрана «Подписчики/Подписки»: вкладка, поиск по имени и список.
 *
 * [owner] задан у чужого профиля; `null` — собственный список.
 */
data class FollowsForm(
    val tab: FollowsTab = FollowsTab.Followers,
    val query: String = "",
    val users: List<FollowUser> = emptyList(),
    val hasMore: Boolean = false,
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val owner: FollowsOwner? = null,
) {
    /** Юзер ввёл поисковый запрос (пустой/пробельный = нет) — пустой результат тогда «ничего не нашли». */
    val isSearching: Boolean get() = query.isNotBlank()

    /** placeholder поля поиска — по [tab]. */
    val placeholder: String get() = when (tab) {
        FollowsTab.Followers -> "Найти среди подписчиков"
        FollowsTab.Following -> "Найти среди подписок"
    }

    /**
     * Текст пустого состояния списка. Разруливает «нет ни у кого» против «ничего не нашли по поиску».
     */
    val emptyMessage: String get() = when {
        // Search is checked first, so a blank result during a search always reads as "nobody
        // found", even on another reader's profile or with an empty list.
        isSearching -> "Никого не нашли."
        // Another reader's list (owner set) takes the third-person wording. The tab then picks
        // between followers and following.
        owner != null && tab == FollowsTab.Followers -> "На этого читателя пока никто не подписан."
        owner != null -> "Этот читатель пока ни на кого не подписался."
        // Only reached for your own list with no search. A blank query such as "  " also lands
        // here.
        tab == FollowsTab.Followers -> "На вас пока никто не подписан."
        else -> "Вы пока ни на кого не подписались."
    }
}
