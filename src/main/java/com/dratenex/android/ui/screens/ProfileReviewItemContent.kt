/*
 * Draws one review as a ReviewCard in the Profile style with a null last argument, turning its two
 * callbacks into onOpen and onToggleLike calls that carry the review's id.
 */
package com.dratenex.android.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dratenex.android.model.Review
import com.dratenex.android.ui.components.ReviewCard
import com.dratenex.android.ui.components.ReviewCardStyle

@Composable
internal fun LazyItemScope.ProfileReviewItem(
    review: Review,
    onOpen: (Int) -> Unit,
    onToggleLike: (Int) -> Unit,
) {
        ReviewCard(review, {
            onOpen(review.id)
        }, {
            onToggleLike(review.id)
        }, ReviewCardStyle.Profile, null)
}
