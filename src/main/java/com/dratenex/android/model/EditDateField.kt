package com.dratenex.android.model

/**
 * Поля формы редактирования, у которых есть дата.
 */
enum class EditDateField(val label: String) {
    /**
     * The label is user-facing text shown next to the date field.
     */
    Started("Начало чтения"),
    Finished("Дочитано"),
    Added("Добавлена на полку"),
    AvailableSince("Появилась в наличии"),
    SoldSince("Пропала с полки"),
}
