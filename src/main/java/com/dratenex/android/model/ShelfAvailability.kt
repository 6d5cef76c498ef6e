package com.dratenex.android.model

/**
 * Availability marker for a book on the shelf.
 */
enum class ShelfAvailability(val apiCode: String, val label: String) {
    OnShelf("on_shelf", "На полке"),
    Wishlist("wishlist", "Хочу купить"),
    /**
     * The API code for Missing is "none", not "missing".
     */
    Missing("none", "Нет в наличии"),
    Sold("sold", "Продана"),
    ;

    /**
     * Next value in the toggle cycle. Values outside the cycle (Sold) restart
     * at its first entry.
     */
    fun next(): ShelfAvailability {
        val index = cycle.indexOf(this)
        // Index -1 means the value is outside the cycle (Sold), so it restarts at OnShelf;
        // otherwise the modulo wraps Missing back to OnShelf.
        return if (index == -1) cycle.first() else cycle[(index + 1) % cycle.size]
    }

    companion object {
        val cycle = listOf(OnShelf, Wishlist, Missing)

        /**
         * Null or unknown codes fall back to OnShelf rather than failing.
         */
        fun fromApiCode(code: String?): ShelfAvailability =
            entries.firstOrNull { it.apiCode == code } ?: OnShelf
    }
}
