package com.dratenex.android.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.dratenex.android.ui.screens.GenresScreen

/**
 * The genres destination: the genre search, the genre toggles and the clear button go to the
 * view model, back pops.
 */
@Composable
internal fun GenresScreen(
    navController: NavHostController,
    viewModel: ShelfViewModel,
    state: ShelfState,
) {
    GenresScreen(
        state,
        remember(navController) { { navController.popBackStack(); Unit } },
        remember(viewModel) { GenreQueryChangeReference(viewModel) },
        remember(viewModel) { ToggleGenreReference(viewModel) },
        remember(viewModel) { ClearGenresReference(viewModel) },
    )
}
