/*
 * An exception carrying only a ProfileTab, with no message or cause.
 */
package com.dratenex.android.model

class SectionHidden(val tab: ProfileTab) : Exception()
