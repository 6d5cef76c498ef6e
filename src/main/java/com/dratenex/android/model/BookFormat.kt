package com.dratenex.android.model

/**
 * Format of a copy on the shelf. apiCode is the value sent to the server (the keys of the shelf
 * composition's formats); label is the Russian text shown in the UI.
 */
enum class BookFormat(val apiCode: String, val label: String) {
    Paper("paper", "Бумажная"),
    Electronic("electronic", "Электронная"),
    Audio("audio", "Аудио"),
}
