/*
 * Holds one reader's profile and derives display text from it each time it is read. Shelf totals
 * come from shelfCounts, and a status missing from that map counts as zero.
 */
package com.dratenex.android.model

import com.dratenex.android.util.plural

data class ReaderProfile(
    val id: Int,
    val userName: String,
    val avatarUrl: String?,
    val joinedLabel: String,
    val joinedOn: String,
    val isMe: Boolean,
    val isFollowing: Boolean,
    val followsMe: Boolean,
    val canFollow: Boolean,
    val canMessage: Boolean,
    val followers: Int,
    val following: Int,
    val reviews: Int,
    val shelfCounts: Map<ShelfStatus, Int>,
    val sections: Set<ProfileTab>,
) {
    val booksRead: Int get() = shelfCounts[ShelfStatus.Read] ?: 0
    val booksReading: Int get() = shelfCounts[ShelfStatus.Reading] ?: 0
    val booksWanted: Int get() = shelfCounts[ShelfStatus.Want] ?: 0

    val joinedLine: String
        get() = buildString {
            append("На Dratenex с $joinedLabel")
            // Mutual is checked first, so it wins when both flags are set. isFollowing alone
            // appends nothing.
            when {
                isFollowing && followsMe -> append(" · взаимно")
                followsMe -> append(" · подписка на вас")
            }
        }

    val compactLine: String
        get() = "$booksRead прочитано · $reviews ${reviews.plural("рецензия", "рецензии", "рецензий")}"

    fun chipLabel(chip: ProfileShelfChip): String {
        // A chip covering Read with 3 and Reading with 2 shows its label plus 5. A zero total
        // shows the bare label.
        val total = chip.statuses.sumOf { shelfCounts[it] ?: 0 }
        return if (total > 0) "${chip.label} $total" else chip.label
    }
}
