/*
 * Function object that forwards each call to model.loadMoreComments.
 */
package com.dratenex.android.ui

internal class LoadMoreCommentsRef(
    private val model: ShelfViewModel,
) : () -> Unit {
    override fun invoke() = model.loadMoreComments()
}
