/*
 * Immutable new-reading form state with empty-form defaults; canSubmit derives submittability from
 * its fields.
 */
package com.dratenex.android.model

data class NewReadingForm(
    val book: CatalogBook? = null,
    val name: String = "",
    val start: SimpleDate? = null,
    val end: SimpleDate? = null,
    /** Milestone length. Must be positive for the form to be submittable. */
    val pages: Int = 0,
    val maxParticipants: Int? = 10,
    val description: String = "",
    val isSaving: Boolean = false,
    val fieldErrors: Map<String, String> = emptyMap(),
) {
    /**
     * Also needs book, start and end set, a non-blank name and no save running; maxParticipants,
     * description and fieldErrors never affect it.
     */
    val canSubmit: Boolean
        get() = book != null && name.isNotBlank() && start != null && end != null
            && pages > 0 && !isSaving

    companion object {
        /** Participant presets. */
        val PARTICIPANT_PRESETS = listOf(5, 10, 25)
    }
}
