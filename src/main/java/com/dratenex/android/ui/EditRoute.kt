package com.dratenex.android.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dratenex.android.ui.screens.EditBookScreen

/**
 * Screen for the open edit form; shown only while the shelf state holds an edit, otherwise it pops
 * itself.
 */
private class EditRoute(
    private val navController: NavHostController,
    private val viewModel: ShelfViewModel,
    private val stateDelegate: State<ShelfState>,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val edit = stateDelegate.value.edit
        // Keyed on Unit, the pop runs once while the edit stays null, not on each recomposition.
        if (edit == null) {
            // No open edit form: leave this screen.
            LaunchedEffect(Unit) { navController.popBackStack() }
        } else {
            EditBookScreen(
                state = edit,
                saving = stateDelegate.value.isSavingEdit,
                onBack = {
                    viewModel.closeEdit()
                    navController.popBackStack()
                },
                onSave = viewModel::saveEdit,
                onPages = viewModel::stepEditPages,
                onAvailability = viewModel::cycleAvailability,
                onDate = viewModel::openDatePicker,
                onRemove = viewModel::askRemove,
            )
        }
    }
}
