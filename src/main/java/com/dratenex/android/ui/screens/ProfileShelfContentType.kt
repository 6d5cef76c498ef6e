package com.dratenex.android.ui.screens

import com.dratenex.android.model.Book

class ProfileShelfContentType(
    private val items: List<Book>,
) : Function1<Int, Any?> {
    /**
     * Always returns null, so every shelf row shares one content type; an out-of-range index still
     * throws.
     */
    override fun invoke(index: Int): Any? {
        // Тип содержимого не задан; обращение лишь проверяет индекс.
        items[index]
        return null
    }
}
