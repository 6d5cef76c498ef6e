package com.dratenex.android.ui

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

/** Обратный отсчёт до повторной отправки, по секунде. Ничего не делает, если [seconds] ≤ 0. */
internal suspend fun ShelfViewModel.resendCooldownWork(seconds: Int) {
        var left = seconds
        // Zero or negative input leaves resendCooldown untouched; state is never written with a
        // non-positive start.
        if (left <= 0) return
        delay(1_000)
        while (true) {
            // Example: seconds = 3 publishes 2, 1, 0 at one-second steps, and 0 ends the loop.
            left--
            _state.update { it.copy(resendCooldown = left) }
            if (left <= 0) break
            delay(1_000)
        }
}
