/*
 * Enumerates feedback topics, each pairing an API code with a Russian label shown to users.
 */
package com.dratenex.android.model

enum class FeedbackTopic(val apiCode: String, val label: String) {
    Bug("bug", "Ошибка в работе"),
    Idea("idea", "Предложение или идея"),
    Book("book", "Ошибка в данных книги"),
    Account("account", "Аккаунт и вход"),
    Other("other", "Другое"),
    ;

    companion object {
        /**
         * Bug is the preselected topic.
         */
        val default: FeedbackTopic = Bug
    }
}
