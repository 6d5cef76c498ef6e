/*
 * Drives the social side of ShelfViewModel: the activity feed by scope, with an event filter kept
 * across view models, and followers and following with search and follow toggles. It also covers
 * readers' profiles opened on a stack, message threads with recipient search, delivery to another
 * account, and chat paging. The chat tests launch chatThreadEffect themselves in viewModelScope
 * before waiting on messages. Each test signs in first and waits on app.until between steps.
 */
package com.dratenex.android.ui

import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import com.dratenex.android.model.EventTypeGroup
import com.dratenex.android.model.FeedScope
import com.dratenex.android.model.FollowsTab
import com.dratenex.android.model.ProfileTab
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The feed, follows, readers' profiles, messages and chat, through the view model. */
@RunWith(RobolectricTestRunner::class)
class SocialTest {
    @get:Rule
    val app = ViewModelRule()

    private val vm get() = app.viewModel

    @Test
    fun theFeedByScopeAndAFilterThatIsKept() {
        app.signIn()
        vm.openFeed()
        // The feed counts as ready only once events are loaded and the follower count reads 2.
        val all = app.until("feed") { !it.isLoadingActivity && it.activity.isNotEmpty() && it.followCounts.followers == 2 }
        assertTrue(all.activity.any { !it.isMine })
        vm.selectFeedScope(FeedScope.Mine)
        val mine = app.until("mine") { !it.isLoadingActivity && it.feedScope == FeedScope.Mine }
        // The Mine scope must leave only the reader's own events.
        assertTrue(mine.activity.all { it.isMine })

        vm.selectFeedScope(FeedScope.All)
        vm.toggleEventGroup(EventTypeGroup.Reviews)
        // With Reviews switched off, the expected filter count is 6, and no review_posted event
        // may remain.
        val filtered = app.until("no reviews") { !it.isLoadingActivity && it.activity.isNotEmpty() && it.activeEventFilterCount == 6 }
        assertTrue(filtered.activity.none { it.type == "review_posted" })
        // A fresh view model still lacks Reviews, so the choice is stored beyond one view model.
        val restarted = ShelfViewModel.factory(ApplicationProvider.getApplicationContext()).create(ShelfViewModel::class.java)
        assertFalse(EventTypeGroup.Reviews in restarted.state.value.eventGroups)
    }

    @Test
    fun followersAndFollowingWithSearchAndAFollow() {
        app.signIn()
        vm.openFollows(FollowsTab.Followers)
        val followers = app.until("followers") { !it.follows.isLoading && it.follows.users.isNotEmpty() }
        // Sorting makes the check independent of the order the users arrive in.
        assertEquals(listOf("boris", "dmitry"), followers.follows.users.map { it.name }.sorted())
        vm.onFollowsQueryChange("dmi")
        val dmitry = app.until("search") { !it.follows.isLoading && it.follows.users.size == 1 }.follows.users.single()
        assertFalse(dmitry.isFollowing)

        vm.toggleFollowUser(dmitry.id)
        // Following dmitry raises the following count from 2 to 3, and the second toggle brings it
        // back.
        app.until("followed") { it.follows.users.single().isFollowing && it.followCounts.following == 3 }
        vm.toggleFollowUser(dmitry.id)
        app.until("unfollowed") { !it.follows.users.single().isFollowing && it.followCounts.following == 2 }
    }

    @Test
    fun aReadersProfileWithItsTabsAndAHiddenSection() {
        app.signIn()
        vm.openProfile(2, "boris")
        // Each tab loads its own section when selected, so each wait checks a different field.
        app.until("shelf") { it.profile?.books != null }
        vm.selectProfileTab(ProfileTab.Stats)
        app.until("stats") { it.profile?.stats != null }
        vm.selectProfileTab(ProfileTab.Activity)
        app.until("activity") { it.profile?.events != null }
        vm.selectProfileTab(ProfileTab.Reviews)
        app.until("reviews") { it.profile?.reviews?.isNotEmpty() == true }

        // Vera hides her shelf: the tab shows as hidden, with no error.
        vm.openProfile(3, "vera")
        app.until("vera") { it.profile?.userName == "vera" && it.profile?.isLoading == false }
        vm.selectProfileTab(ProfileTab.Shelf)
        // A hidden shelf is reported through hidden, with no toast.
        val vera = app.until("hidden") { ProfileTab.Shelf in it.profile!!.hidden }
        assertNull(vera.toast)
        // Profiles stack: boris and vera are both held, and closing vera returns to boris.
        assertEquals(2, vera.profiles.size)
        vm.closeProfile()
        assertEquals("boris", app.state.profile?.userName)
    }

    @Test
    fun threadsAndTheRecipientSearch() {
        app.signIn()
        vm.openMessages()
        val threads = app.until("threads") { !it.messages.isLoading && it.messages.threads.isNotEmpty() }
        // anna has one thread, with boris.
        assertEquals("boris", threads.messages.threads.single().userName)
        vm.onRecipientQueryChange("dmi")
        val dmitry = app.until("found") { !it.messages.isSearching && it.messages.recipients.isNotEmpty() }.messages.recipients.single()
        vm.openChatWith(dmitry)
        // A recipient with no thread yet opens a chat keyed by that user's id.
        app.until("chat") { it.chat?.userId == dmitry.id }
    }

    @Test
    fun aSentMessageReachesTheOtherReader() {
        app.signIn()
        vm.openMessages()
        val thread = app.until("threads") { it.messages.threads.isNotEmpty() }.messages.threads.single()
        vm.openChat(thread)
        // chatThreadEffect is started by hand here, and the messages waited on below load while it
        // runs.
        vm.viewModelScope.launch { vm.chatThreadEffect(app.state.chat!!) }
        app.until("messages") { it.chat?.isLoading == false && it.chat.messages.isNotEmpty() }
        vm.onChatDraftChange("Как тебе «Мастер»?")
        vm.sendChatMessage()
        app.until("sent") { it.chat?.messages?.last()?.text == "Как тебе «Мастер»?" && it.chat.draft.isEmpty() }

        vm.logout()
        app.signIn("boris@mail.example")
        vm.openMessages()
        val seen = app.until("boris's threads") { it.messages.threads.isNotEmpty() }.messages.threads.single()
        // After signing in as boris, the thread shows the sent text as its preview and counts it
        // unread.
        assertEquals("Как тебе «Мастер»?", seen.preview)
        assertTrue(seen.unread >= 1)
    }

    @Test
    fun olderMessagesLoadAboveTheNewest() {
        app.signIn()
        // Thirty-one messages are posted through the repository, one more than the 30 shown first.
        runBlocking { repeat(31) { vm.repository.postChatMessage(1, "Сообщение $it") } }
        vm.openMessages()
        val thread = app.until("threads") { it.messages.threads.isNotEmpty() }.messages.threads.single()
        vm.openChat(thread)
        vm.viewModelScope.launch { vm.chatThreadEffect(app.state.chat!!) }
        val tail = app.until("tail") { it.chat?.isLoading == false }.chat!!
        assertEquals(30, tail.messages.size)
        assertTrue(tail.hasMore)
        vm.loadOlderChatMessages()
        // Loading older brings the list up to total, and the newest posted message stays last.
        val all = app.until("older") { it.chat?.messages?.size == tail.total }.chat!!
        assertFalse(all.hasMore)
        assertEquals("Сообщение 30", all.messages.last().text)
    }
}
