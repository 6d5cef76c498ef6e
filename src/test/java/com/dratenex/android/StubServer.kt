package com.dratenex.android

import com.dratenex.android.data.NetworkModule
import java.io.File
import org.junit.rules.ExternalResource

/**
 * Starts stubs/server.py, the back end's stand-in, on a free port of 127.0.0.1 for each test and
 * points NetworkModule at it through its system property; stops it afterwards.
 */
class StubServer : ExternalResource() {
    private lateinit var process: Process

    lateinit var baseUrl: String
        private set

    public override fun before() {
        process = ProcessBuilder("python3", File("stubs/server.py").absolutePath, "0")
            .redirectErrorStream(true)
            .start()
        baseUrl = process.inputStream.bufferedReader().readLine()
            ?: error("stubs/server.py did not start")
        System.setProperty(NetworkModule.BASE_URL_PROPERTY, baseUrl)
    }

    public override fun after() {
        System.clearProperty(NetworkModule.BASE_URL_PROPERTY)
        process.destroy()
        process.waitFor()
    }
}
