/*
 * Single-argument callable that hands each StatsPeriod it receives to the view model's
 * setProfileStatsPeriod.
 */
package com.dratenex.android.ui

import com.dratenex.android.model.StatsPeriod

internal class ProfileStatsPeriodSetter(
    private val viewModel: ShelfViewModel,
) : (StatsPeriod) -> Unit {
    override fun invoke(period: StatsPeriod) = viewModel.setProfileStatsPeriod(period)
}
