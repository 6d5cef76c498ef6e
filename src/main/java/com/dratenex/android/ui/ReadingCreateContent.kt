/*
 * Renders the reading creation screen from the shelf state's new-reading draft, passing view model
 * actions as callbacks. It can navigate forward to book search or back off the stack, and it
 * leaves the screen when no draft exists.
 */
package com.dratenex.android.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.dratenex.android.ui.screens.ReadingCreateScreen

@Composable
internal fun ReadingCreateScreen(
    navController: NavHostController,
    viewModel: ShelfViewModel,
    state: ShelfState,
) {
    val data = state.newReading
    // A null draft means no reading is being created, so the screen renders nothing and runs
    // PopBackStackEffect once instead.
    if (data == null) {
        // The effect is remembered per navController, so recompositions reuse one instance.
        val effect = remember(navController) { PopBackStackEffect(navController, Destination.ReadingCreate) }
        // The Unit key stops the effect from restarting on recomposition while this branch stays
        // composed.
        LaunchedEffect(Unit, effect)
    } else {
        // Remembering these per viewModel keeps the same callback objects across recompositions.
        val onNameChange = remember(viewModel) { NewReadingNameChangeFunction(viewModel) }
        val onDescriptionChange = remember(viewModel) { NewReadingDescriptionChangeFunction(viewModel) }
        ReadingCreateScreen(
            data,
            {
                // Cancel tells the view model to close the draft before the screen leaves the back
                // stack.
                viewModel.closeNewReading()
                navController.popBackStack()
            },
            { navController.navigate(Destination.ReadingBookSearch.route) },
            onNameChange,
            onDescriptionChange,
            viewModel::openReadingDatePicker,
            viewModel::stepNewReadingPages,
            viewModel::setNewReadingLimit,
            viewModel::submitNewReading,
        )
    }
}
