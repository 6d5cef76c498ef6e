package com.dratenex.android

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.dratenex.android.ui.DratenexApp

/** The launcher: the whole app is [DratenexApp], drawn edge to edge as the screens pad themselves. */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent { DratenexApp() }
    }
}
