/*
 * Builds the DratenexApi client as an OkHttp client carrying the token-store interceptor and fixed
 * timeouts, wrapped by Retrofit with a kotlinx JSON converter. The base URL is read from a system
 * property and falls back to a built-in default when it is unset.
 */
package com.dratenex.android.data

import com.dratenex.android.data.api.DratenexApi
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/** Создаёт клиент DratenexApi поверх Retrofit и OkHttp. */
object NetworkModule {
    private const val TIMEOUT_SECONDS = 20L

    /** JVM system property that points the app at another back end (the stand-in in stubs/). */
    const val BASE_URL_PROPERTY = "dratenex.api.url"

    /**
     * Skips response keys the model classes don't declare. With explicitNulls off, null properties
     * are left out when encoding, and absent nullable fields decode as null.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        explicitNulls = false
    }

    fun createApi(tokenStore: TokenStore): DratenexApi {
        val http = OkHttpClient.Builder()
            .addInterceptor(AuthInterceptor(tokenStore))
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .build()

        // Retrofit rejects a base URL that doesn't end with a slash.
        return Retrofit.Builder()
            .baseUrl(System.getProperty(BASE_URL_PROPERTY, "https://library.example/api/"))
            .client(http)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()
            .create(DratenexApi::class.java)
    }
}
