/*
 * A content-type lookup that answers null for any item.
 */
package com.dratenex.android.ui.screens

private object NullContentType : (Any?) -> Nothing? {
    override fun invoke(contentType: Any?): Nothing? = null
}
