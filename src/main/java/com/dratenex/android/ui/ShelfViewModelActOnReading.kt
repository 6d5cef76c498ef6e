package com.dratenex.android.ui

import com.dratenex.android.model.ReadingForm
import kotlinx.coroutines.flow.update

/** Applies a reading mutation, then reloads the reading and the reading lists. */
internal suspend fun ShelfViewModel.actOnReading(
    action: suspend (readingId: Int) -> Unit,
    form: ReadingForm,
) {
    // runCatching also catches CancellationException, so a cancelled action lands in onFailure
    // like any other error.
    runCatching { action(form.id) }
        .onSuccess {
            _state.update { s ->
                s.copy(reading = s.reading?.copy(isActing = false))
            }
            // The reading is reloaded only after isActing is cleared, so the reload starts from a
            // settled state.
            loadReading(form.id)
            reloadReadings()
            refreshActiveReadings()
        }
        .onFailure { error ->
            _state.update { s ->
                s.copy(reading = s.reading?.copy(isActing = false))
            }
            handleFailure(error)
        }
}
