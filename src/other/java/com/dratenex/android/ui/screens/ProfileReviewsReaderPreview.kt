/*
 * Previews the profile screen for a reader profile whose only visible tab is Reviews, with that
 * tab active and its list empty. Callbacks are all no-op lambdas.
 */
package com.dratenex.android.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.dratenex.android.model.ProfileTab
import kotlin.collections.emptyList
import kotlin.collections.setOf

/**
 * Preview: Профиль — таб «Отзывы» у читателя, которому доступен только этот таб,
 * с пустым списком.
 */
@Preview(showBackground = true)
@Composable
private fun ProfileReviewsReaderPreview() {
    // The reader profile is copied with following turned off and a zero following count, and
    // visibleTabs is limited to Reviews, the same tab set as profileTab.
    val form = previewProfileForm.copy(
        serverProfile = previewReaderProfile.copy(
            isFollowing = false,
            followingCount = 0,
            visibleTabs = setOf(ProfileTab.Reviews),
        ),
        profileTab = com.dratenex.android.model.ProfileTab.Reviews,
        reviewLabelsOpen = emptyList(),
    )
    ProfileScreen(
        form,
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
    )
}
