package com.dratenex.android.model

/**
 * Группы типов событий ленты: подпись и raw-`type` событий каждой группы.
 */
enum class EventTypeGroup(val label: String, val types: List<String>) {
    Reviews("Рецензии", listOf("review_posted")),
    Statuses("Статусы книг", listOf("book_status_changed")),
    Shelf("Книги на полке", listOf("book_added", "book_removed")),
    Comments("Комментарии", listOf("comment_posted")),
    Likes("Лапки рецензиям", listOf("like_added")),
    Readings("Совместные чтения", listOf("reading_created", "reading_joined", "reading_left")),
    Follows("Подписки", listOf("follow_added")),
    ;

    companion object {
        val all: Set<EventTypeGroup> = entries.toSet()

        /**
         * Выбор групп → параметр `types`: все группы (или пустой
         * выбор) — пустой набор (= без фильтра); частичный — raw-`type` выбранных групп.
         */
        fun rawTypes(groups: Set<EventTypeGroup>): Set<String> =
            if (groups == all) {
                // Selecting every group sends no filter at all, which is the same result an empty
                // selection gives through the branch below.
                emptySet()
            } else {
                // Collecting into a set drops duplicate raw types between groups.
                groups.flatMapTo(mutableSetOf()) { it.types }
            }

        /**
         * Группы по сохранённым именам. Неизвестные имена просто отбрасываются,
         * а если не осталось НИ ОДНОГО узнаваемого (или вход пуст) — возвращается
         * полный набор, а не пустой.
         */
        fun fromNames(names: Set<String>): Set<EventTypeGroup> {
            // An empty saved set means "no filter" rather than "show nothing".
            if (names.isEmpty()) {
                return all
            }
            val resolved = entries.filterTo(mutableSetOf()) { it.name in names }
            // Falling back to all keeps a stale or renamed saved value from producing an empty
            // filter.
            return if (resolved.isEmpty()) all else resolved
        }
    }
}
