/*
 * Single-argument callable that passes each ProfileShelfChip it receives to the view model's
 * selectProfileShelfChip.
 */
package com.dratenex.android.ui

import com.dratenex.android.model.ProfileShelfChip

internal class ProfileShelfChipSelector(
    private val viewModel: ShelfViewModel,
) : (ProfileShelfChip) -> Unit {
    override fun invoke(chip: ProfileShelfChip) = viewModel.selectProfileShelfChip(chip)
}
