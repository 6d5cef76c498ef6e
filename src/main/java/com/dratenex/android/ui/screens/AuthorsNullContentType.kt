/*
 * Maps any item to a null content type, whatever its value.
 */
package com.dratenex.android.ui.screens

private object AuthorsNullContentType : (Any?) -> Void? {
    override fun invoke(other: Any?) = null
}
