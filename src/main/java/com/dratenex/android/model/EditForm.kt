/*
 * Holds the editable state of a shelf book's form; dateOf and withDate map each EditDateField to
 * one of the five date properties, so date editing can work through the field enum instead of
 * naming each property.
 */
package com.dratenex.android.model

/** UI-состояние формы редактирования книги с полки. */
data class EditForm(
    val bookId: Int,
    val title: String,
    val author: String,
    val coverUrl: String?,
    val pages: Int,
    val catalogPages: Int?,
    val availability: ShelfAvailability,
    val started: SimpleDate? = null,
    val finished: SimpleDate? = null,
    val added: SimpleDate? = null,
    val availableSince: SimpleDate? = null,
    val soldSince: SimpleDate? = null,
) {
    /** Текущее значение даты для поля. */
    fun dateOf(field: EditDateField): SimpleDate? = when (field) {
        // The when has no else branch, so adding an EditDateField value fails compilation until it
        // is mapped here.
        EditDateField.Started -> started
        EditDateField.Finished -> finished
        EditDateField.Added -> added
        EditDateField.AvailableSince -> availableSince
        EditDateField.SoldSince -> soldSince
    }

    /** Копия формы с новой датой в указанном поле. */
    fun withDate(field: EditDateField, date: SimpleDate?): EditForm = when (field) {
        // Mirrors dateOf's mapping; a null date clears that field, and the receiver stays
        // unchanged.
        EditDateField.Started -> copy(started = date)
        EditDateField.Finished -> copy(finished = date)
        EditDateField.Added -> copy(added = date)
        EditDateField.AvailableSince -> copy(availableSince = date)
        EditDateField.SoldSince -> copy(soldSince = date)
    }
}
