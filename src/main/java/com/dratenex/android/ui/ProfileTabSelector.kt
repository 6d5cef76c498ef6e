/*
 * Single-argument callable that forwards each ProfileTab it receives to the view model's
 * selectProfileTab.
 */
package com.dratenex.android.ui

import com.dratenex.android.model.ProfileTab

internal class ProfileTabSelector(
    private val viewModel: ShelfViewModel,
) : (ProfileTab) -> Unit {
    override fun invoke(tab: ProfileTab) = viewModel.selectProfileTab(tab)
}
