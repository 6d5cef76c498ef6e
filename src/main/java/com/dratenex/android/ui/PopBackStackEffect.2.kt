package com.dratenex.android.ui

import androidx.navigation.NavHostController

import kotlinx.coroutines.CoroutineScope

/**
 * Effect block that pops the back stack once when launched.
 */
private class PopBackStackEffect(
    private val navController: NavHostController,
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        navController.popBackStack()
    }
}
