package com.dratenex.android.ui.components

/** Default content type for lazy list items: none. */
class CommentThreadListDefaultKey : (Any?) -> Nothing? {

    /**
     * Returning null for every item leaves all rows sharing one default content type.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }

    companion object {
        @JvmField
        val INSTANCE = CommentThreadListDefaultKey()
    }

}
