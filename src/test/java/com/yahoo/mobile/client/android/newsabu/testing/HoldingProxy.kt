package com.yahoo.mobile.client.android.newsabu.testing

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * A proxy in front of a server (at [target]) that passes every request on at once and can hold back the answer to
 * one of them, already given by the server, until the test releases it; it notes the saved-query id of each answer it
 * has sent.
 */
class HoldingProxy(private val target: String) {
    private val http = HttpServer.create(InetSocketAddress("localhost", 0), 0)
    private val client = HttpClient.newHttpClient()
    private var holdNext: String? = null
    private val held = LinkedBlockingQueue<CountDownLatch>()

    /** The saved-query ids ("id" of the query) of the answers sent, in order. */
    val answered = LinkedBlockingQueue<String>()

    val baseUrl: String get() = "http://localhost:${http.address.port}"

    init {
        http.executor = Executors.newCachedThreadPool()
        http.createContext("/") { exchange ->
            val body = exchange.requestBody.readBytes()
            val request = HttpRequest.newBuilder(URI(target + exchange.requestURI))
                .method(exchange.requestMethod, HttpRequest.BodyPublishers.ofByteArray(body))
            exchange.requestHeaders["Content-Type"]?.firstOrNull()?.let { request.header("Content-Type", it) }
            val answer = client.send(request.build(), HttpResponse.BodyHandlers.ofByteArray())
            val id = Regex("[?&]id=([^&]*)").find(exchange.requestURI.rawQuery?.let { "?$it" } ?: "")?.groupValues?.get(1) ?: ""
            val hold = synchronized(this) { (holdNext == id).also { if (it) holdNext = null } }
            if (hold) CountDownLatch(1).also { held.add(it) }.await()
            answer.headers().firstValue("Content-Type").ifPresent { exchange.responseHeaders.add("Content-Type", it) }
            exchange.sendResponseHeaders(answer.statusCode(), if (answer.body().isEmpty()) -1 else answer.body().size.toLong())
            exchange.responseBody.use { it.write(answer.body()) }
            answered.add(id)
        }
        http.start()
    }

    /** Holds back the answer to the next request of saved-query [id]. */
    fun holdNext(id: String) = synchronized(this) { holdNext = id }

    /** Sends the held answer once one is held (waits up to 20 s for it). */
    fun release() = held.poll(20, TimeUnit.SECONDS)!!.countDown()

    fun stop() {
        held.forEach { it.countDown() }
        http.stop(0)
    }
}
