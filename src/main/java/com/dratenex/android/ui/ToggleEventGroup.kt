/*
 * Forwards each toggled EventTypeGroup unchanged to ShelfViewModel.toggleEventGroup as a
 * one-argument callback.
 */
package com.dratenex.android.ui

import com.dratenex.android.model.EventTypeGroup

internal class ToggleEventGroup(private val viewModel: ShelfViewModel) : (EventTypeGroup) -> Unit {
    override fun invoke(group: EventTypeGroup) = viewModel.toggleEventGroup(group)
}
