/*
 * Previews the catalog screen with the «этвуд» query and mockCatalog results while in the loading
 * state.
 */
package com.dratenex.android.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

/** Preview: Каталог — тот же запрос «этвуд» в состоянии загрузки. */
@Preview(showBackground = true)
@Composable
private fun CatalogShelfSelectedPreview() {
    // This differs from the non-loading catalog preview only by isLoading set to true.
    val state = previewState.copy(
        isLoading = true,
        catalogQuery = "этвуд",
        catalogBooks = com.dratenex.android.model.mockCatalog,
    )
    CatalogScreen(
        state = state,
        onOpenSearch = {},
        onQueryChange = {},
        onOpenBook = {},
    )
}
