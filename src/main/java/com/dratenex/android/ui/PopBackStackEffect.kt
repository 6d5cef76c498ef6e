package com.dratenex.android.ui

import androidx.navigation.NavHostController

import kotlinx.coroutines.CoroutineScope

/**
 * A class form of the effect block, so it can be handed straight to LaunchedEffect. It pops
 * [destination] itself, inclusive, so a run after that route has already left does nothing.
 */
internal class PopBackStackEffect(
    private val navController: NavHostController,
    private val destination: Destination,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        navController.popBackStack(destination.route, inclusive = true)
    }
}

/**
 * Suspend form lets this run from a coroutine effect; the popBackStack result is dropped.
 */
internal suspend fun popBackStackEffect(navController: NavHostController) {
    navController.popBackStack()
}
