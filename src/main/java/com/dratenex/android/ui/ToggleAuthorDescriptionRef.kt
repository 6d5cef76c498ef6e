package com.dratenex.android.ui
