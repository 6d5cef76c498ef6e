package com.dratenex.android.ui

import androidx.navigation.NavHostController

/**
 * Suspend form lets this run from a coroutine effect; the popBackStack result is dropped.
 */
internal suspend fun popBackStackEffect(navController: NavHostController) {
    navController.popBackStack()
}
