/*
 * Renders the author detail screen from the current shelf state, handing it state fields plus view
 * model callbacks for the description, tabs, wish entries, definitions, projects and remote work
 * revisions.
 */
package com.dratenex.android.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.dratenex.android.ui.screens.AuthorScreen

@Composable
private fun AuthorRouteContent(viewModel: ShelfViewModel, stateDelegate: State<ShelfState>) {
    // Each argument reads stateDelegate.value inside the composable, which subscribes to the State
    // so any ShelfState change recomposes the screen; the view model is passed too, beside its
    // method references.
    AuthorScreen(stateDelegate.value.author, stateDelegate.value.loading, stateDelegate.value.error, stateDelegate.value.authorCurrentUserEmail, stateDelegate.value.authorDescriptionExpanded, viewModel::toggleAuthorDescription, viewModel, viewModel::selectAuthorTab, viewModel::ensureAuthorWishEntry, viewModel::toggleAuthorWish, viewModel::updateAuthorWishUserStatus, viewModel::updateAuthorWishNote, viewModel::deleteAuthorWishEntry, viewModel::selectDefinitionAuthor, viewModel::selectDefinitionAuthor, viewModel::selectAuthorProject, viewModel::reviewRemoteWorkRevision, viewModel::updateRemoteWorkVersion, viewModel::approveRemoteWorkRevision, viewModel::rejectRemoteWorkRevision, viewModel::likeRemoteWorkRevision, viewModel::createRemoteWork)
}
