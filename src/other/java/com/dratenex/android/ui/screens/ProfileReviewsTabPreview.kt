/*
 * Shows the profile screen in the IDE preview with the Reviews tab active, built from the shared
 * previewProfileForm.
 */
package com.dratenex.android.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

/**
 * Preview: Профиль — активный таб «Отзывы».
 */
@Preview(showBackground = true)
@Composable
private fun ProfileReviewsTabPreview() {
    val form = previewProfileForm.copy(
        profileTab = com.dratenex.android.model.ProfileTab.Reviews,
    )
    // Every one of the fourteen positional callbacks after the form is an empty lambda, so
    // interactions in the preview do nothing.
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
