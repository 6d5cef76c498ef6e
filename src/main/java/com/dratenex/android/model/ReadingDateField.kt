/*
 * Two reading date fields, each carrying its Russian display label.
 */
package com.dratenex.android.model

enum class ReadingDateField(val label: String) { Start("Начало"), End("Конец") }
