/*
 * Holds authors-list screen state, either browsing by letter or searching, and derives the heading
 * and count text from it; a non-blank query overrides the letter everywhere.
 */
package com.dratenex.android.ui

import com.dratenex.android.model.AuthorCard
import com.dratenex.android.util.plural

data class AuthorsForm(
    val letter: String = "А",
    /** Non-blank query → search mode instead of the letter index. */
    val query: String = "",
    val authors: List<AuthorCard> = emptyList(),
    val total: Int = 0,
    val hasMore: Boolean = false,
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
) {
    val isSearching: Boolean get() = query.isNotBlank()
    /**
     * While searching, the heading shows the found total; otherwise a blank letter gives the
     * all-authors title.
     */
    val heading: String
        get() = if (isSearching) "Найдено $total ${total.plural("автор", "автора", "авторов")}"
        else if (letter.isBlank()) "Все авторы" else "На «$letter»"

    /**
     * Null while searching, because the heading already carries the count.
     */
    val countLabel: String?
        get() = if (isSearching) null else "$total ${total.plural("автор", "автора", "авторов")}"

    /** Current letter, or empty while searching. */
    fun effectiveLetter(): String = if (isSearching) "" else letter
}
