/*
 * Pairs each profile shelf chip with its label and the shelf statuses it shows.
 */
package com.dratenex.android.model

/** Фильтр-чип полки в профиле: какие статусы показать. */
enum class ProfileShelfChip(val label: String, val statuses: List<ShelfStatus>) {
    Reading("Читаю", listOf(ShelfStatus.Reading)),
    Want("Хочу", listOf(ShelfStatus.Want)),
    Read("Прочитано", listOf(ShelfStatus.Read)),
    /**
     * The only chip that groups two statuses.
     */
    Other("Ещё", listOf(ShelfStatus.OnHold, ShelfStatus.Abandoned)),
}
