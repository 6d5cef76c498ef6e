/*
 * Lists the app's navigation screens, each paired with the route string that identifies it, and
 * fromRoute maps a route string back to its entry by exact string equality.
 */
package com.dratenex.android.ui

/**
 * Route strings should stay distinct, because fromRoute returns the first entry whose route equals
 * the input whole: "shelf" gives Shelf, while "shelf/1" matches nothing and gives Login.
 */
enum class Destination(val route: String) {
    Login("login"),
    Register("register"),
    VerifyEmail("verify-email"),
    Shelf("shelf"),
    Book("book"),
    Stats("stats"),
    Events("events"),
    Follows("follows"),
    Profile("profile"),
    Messages("messages"),
    Chat("chat"),
    More("more"),
    Catalog("catalog"),
    Books("books"),
    CatalogBook("catalog-book"),
    Genres("genres"),
    Reviews("reviews"),
    ReviewDetail("review-detail"),
    Drafts("drafts"),
    News("news"),
    NewsDetail("news-detail"),
    Calendar("calendar"),
    Authors("authors"),
    Author("author"),
    Settings("settings"),
    Account("account"),
    LiveLibImport("livelib-import"),
    Feedback("feedback"),
    Edit("edit"),
    Review("review"),
    Comments("comments"),
    Readings("readings"),
    Reading("reading"),
    ReadingCreate("reading-create"),
    ReadingBookSearch("reading-book-search"),
    ReadingChat("reading-chat");

    companion object {
        // Unknown or missing routes fall back to the login screen.
        fun fromRoute(route: String?): Destination =
            entries.firstOrNull { it.route == route } ?: Login
    }
}
