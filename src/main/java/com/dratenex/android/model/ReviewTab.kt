package com.dratenex.android.model

/** Фильтр вкладки экрана рецензий. */
enum class ReviewTab(val label: String) {
    /**
     * For All, apiMine is null, so no `mine` value is passed.
     */
    All("Все"), Mine("Мои");

    /** Параметр `mine` запроса: `1` только свои, иначе — все. */
    val apiMine: Int? get() = if (this == Mine) 1 else null
}
