/*
 * Shows the book edit form while the shelf state holds one, wiring its callbacks to the view
 * model. When the state holds no form, it pops the edit destination off the back stack once.
 */
package com.dratenex.android.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavHostController
import com.dratenex.android.ui.screens.EditBookScreen

@Composable
internal fun EditScreen(
    navController: NavHostController,
    viewModel: ShelfViewModel,
    state: ShelfState,
) {
    val edit = state.edit
    if (edit == null) {
        // No open edit form: leave this screen; popping its own route finds nothing once ✕ left it.
        LaunchedEffect(Unit) { navController.popBackStack(Destination.Edit.route, inclusive = true) }
    } else {
        // ✕ clears the form in the view model and then pops at once. The other callbacks go
        // straight to view-model methods, whose state changes recompose this screen.
        EditBookScreen(
            form = edit,
            isSaving = state.isSavingEdit,
            onClose = {
                viewModel.closeEdit()
                navController.popBackStack()
            },
            onSave = viewModel::saveEdit,
            onStepPages = viewModel::stepEditPages,
            onCycleAvailability = viewModel::cycleAvailability,
            onPickDate = viewModel::openDatePicker,
            onAskRemove = viewModel::askRemove,
        )
    }
}
