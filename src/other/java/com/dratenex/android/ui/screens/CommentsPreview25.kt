/*
 * Previews CommentsScreen with the shared sample comments form; its last handler takes two
 * arguments and ignores both.
 */
package com.dratenex.android.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview(showBackground = true, name = "25 Комментарии")
@Composable private fun CommentsPreview25() {
    CommentsScreen(previewCommentsForm, {}, {}, {}, {}, {}, {}, {}, {}, { _, _ -> })
}
