/*
 * Suspend callback that pops the navigation back stack when it runs, but only if the given back
 * stack entry is at least RESUMED.
 */
package com.dratenex.android.ui

import androidx.lifecycle.Lifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import kotlinx.coroutines.CoroutineScope

internal class ProfileEntryPopEffect(
    private val entry: NavBackStackEntry,
    private val navController: NavHostController,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // popBackStack removes whatever is on top, so popping while another destination covers
        // this entry would remove that destination instead.
        if (entry.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            navController.popBackStack()
        }
    }
}
