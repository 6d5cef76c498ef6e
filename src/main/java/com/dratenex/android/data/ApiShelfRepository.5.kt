package com.dratenex.android.data

import com.dratenex.android.data.api.DratenexApi
import com.dratenex.android.data.api.ProgressRequest
import com.dratenex.android.data.api.SaveReadingReviewRequest
import com.dratenex.android.data.api.SaveReviewRequest
import com.dratenex.android.data.api.ShelfBookEditRequest
import com.dratenex.android.data.api.ShelfBookPatch
import com.dratenex.android.model.Book
import com.dratenex.android.model.EditDateField
import com.dratenex.android.model.EditForm
import com.dratenex.android.model.ReviewForm
import com.dratenex.android.model.ShelfAvailability
import com.dratenex.android.model.ShelfStatus
import com.dratenex.android.model.SimpleDate
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import retrofit2.HttpException

// Shelf repository backed by the Dratenex API; failed HTTP responses are read for
// validation and field errors.
class ApiShelfRepository(
    private val api: DratenexApi,
    ) : ShelfRepository {

    override suspend fun setStatus(shelfId: Int, status: ShelfStatus) {
        api.updateShelfBook(shelfId, ShelfBookPatch(status = status.apiCode))
    }

    override suspend fun setRating(shelfId: Int, rating: Int) {
        api.updateShelfBook(shelfId, ShelfBookPatch(rating = rating))
    }

    override suspend fun addProgress(shelfId: Int, page: Int) {
        try {
            api.addProgress(shelfId, ProgressRequest(page))
        } catch (e: HttpException) {
            // A 400 here is reported as a rejected page; every other status is rethrown unchanged.
            if (e.code() == 400) throw ProgressRejected(e)
            throw e
        }
    }

    // --- Edit data ---------------------------------------------------------------------------

    override suspend fun loadEditForm(book: Book): EditForm {
        val d = api.shelfBookDetail(book.id)
        return EditForm(
            bookId = book.id,
            title = book.title,
            author = book.author,
            coverUrl = book.coverUrl,
            // The user's pages (own → catalog → detail → book).
            pages = d.ownPages ?: d.catalogPages ?: d.pages ?: book.pages,
            catalogPages = d.catalogPages,
            availability = ShelfAvailability.fromApiCode(d.availability),
            started = SimpleDate.parseDisplay(d.timelineStartReading),
            finished = SimpleDate.parseDisplay(d.timelineEndReading),
            added = SimpleDate.parseDisplay(d.timelineAdded),
            availableSince = SimpleDate.parseDisplay(d.availableSince),
            soldSince = SimpleDate.parseDisplay(d.soldSince),
        )
    }

    override suspend fun saveEditForm(form: EditForm, cleared: Set<EditDateField>) {
        try {
            api.updateShelfBookEntry(
                form.bookId,
                ShelfBookEditRequest(
                    pages = form.pages,
                    createdAt = form.dateOrClearForApi(EditDateField.Added, cleared),
                    readingStartedAt = form.dateOrClearForApi(EditDateField.Started, cleared),
                    readFinishedAt = form.dateOrClearForApi(EditDateField.Finished, cleared),
                    availability = form.availability.apiCode,
                    availableSince = form.dateOrClearForApi(EditDateField.AvailableSince, cleared),
                    soldSince = form.dateOrClearForApi(EditDateField.SoldSince, cleared),
                ),
            )
        } catch (e: HttpException) {
            // A 400 carrying a readable message becomes ApiValidationError; otherwise the original
            // exception propagates.
            throw e.validationMessage()?.let { ApiValidationError(it) } ?: e
        }
    }

    // A cleared date is sent as an empty string so the server removes it.
    private fun EditForm.dateOrClearForApi(
        field: EditDateField,
        cleared: Set<EditDateField>,
    ): String? = when {
        // An empty string, not null, marks a cleared date: null leaves the stored date unchanged,
        // while the empty string tells the server to remove it, so a cleared field never falls
        // back to its form value.
        field in cleared -> ""
        else -> dateOf(field)?.toApi()
    }

    /**
     * Only a response with the expected status, 400 by default, is read; any other status returns
     * null, so the caller rethrows the original HttpException.
     */
    private fun HttpException.validationMessage(expectedCode: Int = 400): String? {
        if (code() != expectedCode) return null
        val json = errorJson()
        val message = json?.let { it.firstValidationString() }
        // A blank message counts as no message, so the caller rethrows the original exception
        // instead of raising an empty validation error.
        return message?.takeIf { it.isNotBlank() }
    }

    /**
     * Walks the error body depth first and returns the first string found, so a body such as
     * {"pages": ["Too large"]} yields "Too large"; JSON null yields no content and the walk moves
     * on.
     */
    private fun JsonElement.firstValidationString(): String? = when (this) {
        is JsonPrimitive -> contentOrNull
        is JsonArray -> firstNotNullOfOrNull { it.firstValidationString() }
        is JsonObject -> values.firstNotNullOfOrNull { it.firstValidationString() }
    }

    /**
     * Maps each top-level key of an object body to its first non-blank message; a body that is not
     * an object gives an empty map.
     */
    private fun HttpException.fieldErrors(): Map<String, String> {
        val json = errorJson() as? JsonObject ?: return emptyMap()
        return json.mapNotNull { (field, value) ->
            value.firstValidationString()
                ?.takeIf { it.isNotBlank() }
                ?.let { field to it }
        }.toMap()
    }

    /**
     * Returns null unless the status is 400 and at least one field has a message, so callers can
     * fall back to the original error.
     */
    private fun HttpException.asFieldsRejected(): FieldsRejected? {
        if (code() != 400) return null
        val errors = fieldErrors()
        return if (errors.isEmpty()) null else FieldsRejected(errors)
    }

    /**
     * Both reading and parsing the error body may fail; either failure returns null, so error
     * handling never throws a second exception over the HTTP one.
     */
    private fun HttpException.errorJson(): JsonElement? {
        val raw = try { response()?.errorBody()?.string() } catch (e: Throwable) { null }
            ?: return null
        return try { Json.parseToJsonElement(raw) } catch (e: Throwable) { null }
    }

    override suspend fun removeFromShelf(shelfId: Int) {
        api.deleteShelfBook(shelfId)
    }

    // --- Reviews -----------------------------------------------------------------------------

    override suspend fun loadReview(form: ReviewForm): ReviewForm {
        if (!form.isReadingReview) {
            val r = api.myReview(form.bookId)
            return form.copy(
                title = r.title,
                text = r.text,
                rating = if (r.rating > 0) r.rating else form.rating,
                isDraft = r.isDraft,
                hasReview = r.exists,
            )
        }
        // A reading review without an id has nothing stored yet, so the form is returned as is.
        val readingReviewId = form.readingReviewId ?: return form
        val r = api.readingReview(readingReviewId)
        return form.copy(
            title = r.title,
            text = r.text.orEmpty(),
            rating = if (r.rating > 0) r.rating else form.rating,
            hasReview = true,
        )
    }

    override suspend fun saveReview(form: ReviewForm, draft: Boolean) {
        try {
            // A form with a reading id is saved as a reading review; that request carries no draft
            // flag, so draft only applies to book reviews.
            if (form.readingId != null) {
                api.saveReadingReview(
                    form.readingId,
                    SaveReadingReviewRequest(form.title, form.text, form.rating),
                )
            } else {
                api.saveReview(
                    form.bookId,
                    SaveReviewRequest(form.title, form.text, form.rating, draft),
                )
            }
        } catch (e: HttpException) {
            throw e.validationMessage()?.let { ApiValidationError(it) } ?: e
        }
    }

    private companion object

}
