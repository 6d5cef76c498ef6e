/*
 * Previews the catalog screen for the query «этвуд», filled with the static mockCatalog books.
 */
package com.dratenex.android.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

/**
 * Preview: Каталог — запрос «этвуд» по статике mockCatalog.
 */
@Preview(showBackground = true)
@Composable
private fun CatalogShelfPreview() {
    val state = previewState.copy(
        catalogQuery = "этвуд",
        catalogBooks = com.dratenex.android.model.mockCatalog,
    )
    // Named no-op lambdas stand in for opening search, changing the query and opening a book.
    CatalogScreen(
        state = state,
        onOpenSearch = {},
        onQueryChange = {},
        onOpenBook = {},
    )
}
