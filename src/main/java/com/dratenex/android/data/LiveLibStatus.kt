package com.dratenex.android.data

/**
 * Этап импорта полки с LiveLib; [apiCode] — код этапа в ответах API.
 */
enum class LiveLibStatus(val apiCode: String) {
    None("none"),
    Parsing("parsing"),
    Ready("ready"),
    Importing("importing"),
    Done("done"),
    Failed("failed");

    companion object {
        /** Неизвестный или отсутствующий код считается [None]. */
        fun fromApi(code: String?): LiveLibStatus =
            entries.firstOrNull { it.apiCode == code } ?: None
    }
}
