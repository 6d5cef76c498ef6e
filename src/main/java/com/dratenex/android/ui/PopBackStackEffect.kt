package com.dratenex.android.ui

import androidx.navigation.NavHostController

import kotlinx.coroutines.CoroutineScope

/**
 * A class form of the effect block, so it can be handed straight to LaunchedEffect.
 */
internal class PopBackStackEffect(
    private val navController: NavHostController,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        navController.popBackStack()
    }
}

/**
 * Suspend form lets this run from a coroutine effect; the popBackStack result is dropped.
 */
internal suspend fun popBackStackEffect(navController: NavHostController) {
    navController.popBackStack()
}
