/*
 * Robolectric tests of the ad support code. The first test checks the Volley queue that
 * GmsCoreAssetNetwork builds, before and after a Play services package is installed. The second
 * checks that BackgroundTask.submit runs tasks on the AdBackground thread and carries a
 * StatusCodeException through its future. The third checks what ll.O5 returns for null, for a
 * local object implementing ml, and for a plain Binder. TextRequest and the fetch extension let
 * each request be awaited synchronously.
 */
package app.ads

import android.content.pm.PackageInfo
import android.os.Binder
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.NoConnectionError
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.google.android.gms.internal.ads.il
import com.google.android.gms.internal.ads.kl
import com.google.android.gms.internal.ads.ll
import com.google.android.gms.internal.ads.ml
import com.selrarix.oilthai.waitUntil
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit.SECONDS
import java.util.concurrent.atomic.AtomicReference

@RunWith(RobolectricTestRunner::class)
class AdsLibraryTest {

    /** A GET whose answer, the body or the error, lands in answer. */
    private class TextRequest(url: String, val answer: AtomicReference<Any>) :
        Request<String>(Request.Method.GET, url, Response.ErrorListener { answer.set(it) }) {
        // Decodes the body as UTF-8 and lets HttpHeaderParser derive the cache entry from the
        // response headers.
        override fun parseNetworkResponse(response: NetworkResponse): Response<String> =
            Response.success(String(response.data), HttpHeaderParser.parseCacheHeaders(response))

        override fun deliverResponse(body: String) = answer.set(body)
    }

    /**
     * Adds the request and waits until either listener stores something. The result is the body
     * String on success or a VolleyError on failure, so callers check its type.
     */
    private fun RequestQueue.fetch(url: String): Any {
        val answer = AtomicReference<Any>()
        add(TextRequest(url, answer))
        waitUntil { answer.get() != null }
        return answer.get()
    }

    @Test
    fun requestQueueTriesGmsCoreForAdAssetsOnlyWhenPlayServicesAreThere() {
        // Port 0 lets the system pick a free port, which the test reads back from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // Answers every path with the five-byte body, matching the declared length of 5.
            createContext("/") { ex ->
                ex.sendResponseHeaders(200, 5)
                ex.responseBody.use { it.write("asset".toByteArray()) }
            }
            start()
        }
        val context = RuntimeEnvironment.getApplication()
        val queue = GmsCoreAssetNetwork.createRequestQueue(context)
        val asset = "https://tpc.googlesyndication.com/simgad/1.png"
        try {
            // With no Play services package installed, the remote asset fails with
            // NoConnectionError and nothing is logged under the Ads tag.
            assertTrue(queue.fetch(asset) is NoConnectionError)
            assertEquals(emptyList<String>(), ShadowLog.getLogsForTag("Ads").map { it.msg })

            // Installs a package named com.google.android.gms, which is what the queue takes as
            // Play services being present.
            shadowOf(context.packageManager).installPackage(
                PackageInfo().apply { packageName = "com.google.android.gms"; longVersionCode = 13400000 })
            assertEquals("asset", queue.fetch("http://127.0.0.1:${server.address.port}/1.png"))
            // A successful fetch leaves files in the admob_volley cache directory.
            assertTrue(File(context.cacheDir, "admob_volley").list().orEmpty().isNotEmpty())
            assertEquals(emptyList<String>(), ShadowLog.getLogsForTag("Ads").map { it.msg })

            // GmsCore (the stand-in) gives no answer, so the wrapped network tries the asset's host.
            assertTrue(queue.fetch(asset) is NoConnectionError)
            // Only this third fetch logs, naming the asset URL, which shows the services path was
            // tried before the network error.
            assertEquals(listOf("Failed to get gmscore asset response: $asset"), ShadowLog.getLogsForTag("Ads").map { it.msg })
        } finally {
            // Stopping both in finally keeps a failed assertion from leaving the queue's threads
            // running and the port bound for later tests.
            queue.stop()
            server.stop(0)
        }
    }

    @Test
    fun submitRunsTheTaskOnTheAdsExecutorAndHandsOnItsStatusCode() {
        val ranOn = AtomicReference<String>()
        object : BackgroundTask() {
            override fun runTask() = ranOn.set(Thread.currentThread().name)
        }.submit().get(5, SECONDS)
        // The thread name shows which executor ran the task.
        assertEquals("AdBackground", ranOn.get())

        val failing = object : BackgroundTask() {
            override fun runTask() = throw StatusCodeException("busy", 503)
        }
        // A StatusCodeException thrown in runTask reaches the caller as the cause of the
        // ExecutionException from get, with its code of 503 intact.
        val e = assertThrows(ExecutionException::class.java) { failing.submit().get(5, SECONDS) }
        assertEquals(503, (e.cause as StatusCodeException).code)
    }

    @Test
    fun o5ReusesALocalClearcutAndWrapsOtherBinders() {
        // Null gives null, and an object implementing ml comes back as the same object. A plain
        // Binder comes back as a kl whose asBinder returns that same Binder.
        assertNull(ll.O5(null))
        val local = object : il("com.google.android.gms.ads.clearcut.IClearcut"), ml {}
        assertSame(local, ll.O5(local))
        val remote = Binder()
        val proxy = ll.O5(remote)
        assertTrue(proxy is kl)
        assertSame(remote, proxy.asBinder())
    }
}
