/*
 * Binds the account route to its screen: the account form and the e-mail saved in settings go in,
 * and each edit, toggle and submit goes to the view model, while back pops the nav stack.
 */
package com.dratenex.android.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.dratenex.android.ui.screens.AccountScreen

/**
 * The account route: the e-mail and password forms, with the current e-mail from the settings.
 */
@Composable
internal fun AccountScreen(
    navController: NavHostController,
    viewModel: ShelfViewModel,
    state: ShelfState,
) {
    // Resolves to the screens overload by its parameter list; the four text-change callbacks are
    // remembered per viewModel, keeping one instance each until it changes.
    AccountScreen(
        form = state.account,
        currentEmail = state.settings.email,
        onBack = { navController.popBackStack() },
        onNewEmailChange = remember(viewModel) { NewEmailChangeRef(viewModel) },
        onCurrentPasswordChange = remember(viewModel) { CurrentPasswordChangeRef(viewModel) },
        onNewPasswordChange = remember(viewModel) { NewPasswordChangeRef(viewModel) },
        onNewPasswordConfirmChange = remember(viewModel) { NewPasswordConfirmChangeRef(viewModel) },
        onTogglePasswords = { viewModel.toggleAccountPasswords() },
        onSubmitEmail = { viewModel.submitEmailChange() },
        onSubmitPassword = { viewModel.submitPasswordChange() },
    )
}
