/*
 * Maps each sort choice to its API ordering code and display label.
 */
package com.dratenex.android.model

enum class ReadingSort(val apiCode: String, val label: String) {
    StartDate("start_date", "По дате начала"),
    EndDate("end_date", "По дате окончания"),
    Newest("-created_at", "Сначала новые")
}
