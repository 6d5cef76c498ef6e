/*
 * Polls the LiveLib import every three seconds until the job stops running and stores each
 * snapshot in the state. A failed fetch waits and retries, and a ready import is confirmed once.
 */
package com.dratenex.android.ui

import com.dratenex.android.data.LiveLibStatus
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

/** Опрос импорта LiveLib до завершения, с автоподтверждением в статусе `ready`. */
internal suspend fun ShelfViewModel.liveLibImportWatchWork(immediate: Boolean) {
        if (!immediate) delay(3_000)
        while (true) {
            val snapshot = runCatching { repository.liveLibImport() }.getOrElse {
                delay(3_000)
                continue
            }
            // confirmRequested is set before the confirm call so later rounds skip it. A failed
            // confirm keeps the snapshot, and either result is marked Importing so the loop
            // continues.
            val next = if (snapshot.status == LiveLibStatus.Ready && !confirmAlreadyRequested()) {
                _state.update { it.copy(livelib = it.livelib.copy(confirmRequested = true)) }
                runCatching { repository.confirmLiveLibImport() }
                    .getOrDefault(snapshot).copy(status = LiveLibStatus.Importing)
            } else {
                snapshot
            }
            _state.update {
                it.copy(livelib = it.livelib.copy(username = it.livelib.username.ifBlank { next.username }, job = next))
            }
            if (!next.isRunning) break
            delay(3_000)
        }
}
