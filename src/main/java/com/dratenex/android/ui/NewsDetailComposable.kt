package com.dratenex.android.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavHostController
import com.dratenex.android.ui.screens.NewsDetailScreen

@Composable
internal fun NewsDetailScreen(
    navController: NavHostController,
    viewModel: ShelfViewModel,
    context: Context,
    state: ShelfState,
) {
    // A null post, for example after the state was cleared, leaves nothing to show.
    val post = state.currentNews
    if (post == null) {
        // Popping inside an effect keeps navigation out of the composition pass itself, and
        // the Unit key pops only once; popping this route itself does nothing once back left it.
        LaunchedEffect(Unit) {
            navController.popBackStack(Destination.NewsDetail.route, inclusive = true)
        }
    } else {
        NewsDetailScreen(
            post = post,
            onBack = {
                viewModel.closeNewsPost()
                navController.popBackStack()
            },
            onOpenSource = {
                runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(post.sourceUrl))) }
                    .onFailure { viewModel.flash("Не удалось открыть ссылку") }
            },
        )
    }
}
