/*
 * Holds one snapshot of a LiveLib shelf import: its stage, counters, optional start date and error
 * text.
 */
package com.dratenex.android.data

import com.dratenex.android.model.SimpleDate

/** Состояние импорта полки с LiveLib. */
data class LiveLibImport(
    val status: LiveLibStatus,
    val username: String,
    val total: Int,
    val imported: Int,
    val created: Int,
    val startedAt: SimpleDate?,
    val errorMessage: String?,
) {
    /**
     * True only for Parsing, Ready and Importing, so None, Done and Failed all read as not
     * running.
     */
    val isRunning: Boolean
        get() = status == LiveLibStatus.Parsing ||
            status == LiveLibStatus.Ready ||
            status == LiveLibStatus.Importing

    companion object {
        val empty = LiveLibImport(
            status = LiveLibStatus.None,
            username = "",
            total = 0,
            imported = 0,
            created = 0,
            startedAt = null,
            errorMessage = null,
        )
    }
}
