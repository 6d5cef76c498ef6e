package com.dratenex.android.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import com.dratenex.android.model.Review
import com.dratenex.android.ui.components.ReviewCard
import com.dratenex.android.ui.components.ReviewCardStyle

class ProfileReviewItemContent(
    private val items: List<Review>,
    private val onOpenReview: (Int) -> Unit,
    private val onToggleLike: (Int) -> Unit,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        val review = items[index]
        // Both callbacks send the review id, not the list index, so handlers never depend on row
        // position.
        ReviewCard(review, {
            onOpenReview(review.id)
        }, {
            onToggleLike(review.id)
        }, ReviewCardStyle.Profile, null, composer, 3072, 16)
    }
}
