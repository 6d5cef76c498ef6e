package com.dratenex.android.model

/**
 * Варианты сортировки раздела «Книги».
 *
 * @param apiCode код сортировки для API.
 * @param label подпись варианта.
 * @param heading заголовок списка.
 */
enum class BookSort(val apiCode: String, val label: String, val heading: String) {
    /**
     * The apiCode is sent to the API, while label and heading are only display text.
     */
    New("new", "Новинки", "Недавно добавленные"),
    Rating("rating", "По оценке", "С лучшими оценками"),
    Popular("popular", "По популярности", "Самые популярные"),
    Alpha("alpha", "По алфавиту", "Все книги"),
}
