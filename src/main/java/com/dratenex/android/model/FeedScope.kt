package com.dratenex.android.model

/**
 * Фильтры ленты событий.
 */
enum class FeedScope(val apiCode: String, val label: String) {
    /**
     * The apiCode is what goes to the server, so entries can be renamed safely.
     */
    All("all", "Все"),
    Following("following", "Подписки"),
    Mine("mine", "Мои"),
    ;

    companion object {
        /** Фильтр по умолчанию. */
        val default: FeedScope = All
    }
}
