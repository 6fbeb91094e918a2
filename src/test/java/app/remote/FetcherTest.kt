/*
 * Tests GasPriceFetcher and AppListFetcher against locally started HTTPS servers. These are the
 * price API from startPriceApi, an ApiServer started with another seed, and one-off servers from
 * serve that answer a fixed body. A test that needs a different server points
 * MyApplication.accessors.apiPath at it, and tearDown clears the path before the next test.
 */
package app.remote

import com.selrarix.oilthai.MyApplication
import com.selrarix.oilthai.startPriceApi
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import priceapi.ApiServer
import java.io.FileInputStream
import java.net.InetSocketAddress
import java.nio.file.Paths
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

@RunWith(RobolectricTestRunner::class)
class FetcherTest {

    @Before
    fun setUp() {
        startPriceApi()
    }

    @After
    fun tearDown() {
        // Resetting here, rather than in each test, clears the path even when an assertion fails
        // midway.
        MyApplication.accessors.apiPath = null
    }

    @Test
    fun fetchGasPricesGivesTheLastRowAndNextDayPricesForBrand2Only() {
        // Brand 2 has its next-day prices filled in, while brand 1 below keeps the empty default
        // for gas95Next.
        val brand2 = GasPriceFetcher.fetchGasPrices(2)!!
        assertEquals(listOf("2026-12-14", "35.35", "43.34"), listOf(brand2.date, brand2.gas95, brand2.ben95))
        assertEquals(listOf("35.75", "32.64"), listOf(brand2.gas95Next, brand2.dieselNext))

        val brand1 = GasPriceFetcher.fetchGasPrices(1)!!
        assertEquals(listOf("2026-12-14", "43.04", ""), listOf(brand1.date, brand1.ben95, brand1.gas95Next))
    }

    @Test
    fun aBadRowAfterGoodOnesKeepsTheLastGoodRow() {
        val others = listOf("gas_e20", "gas_e85", "gas_91", "ben_95", "ben_91", "diesel", "ngv",
            "diesel_p", "diesel_b20", "diesel_b10", "diesel_b7")
        // Builds a row whose id, date and gas_95 derive from id, with every other price key empty.
        // For example, row(2) gives date day2 and gas_95 2.00.
        fun row(id: Int) = "{\"id\":\"$id\",\"date\":\"day$id\",\"gas_95\":\"$id.00\"," +
            others.joinToString(",") { "\"$it\":\"\"" } + "}"
        // The third element carries only an id, so the expected result is row 2, the last complete
        // row.
        val server = serve("[${row(1)},${row(2)},{\"id\":\"3\"}]")
        try {
            MyApplication.accessors.apiPath = "api.example:${server.address.port}/"
            val prices = GasPriceFetcher.fetchGasPrices(1)!!
            assertEquals(listOf("day2", "2.00"), listOf(prices.date, prices.gas95))
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun aFailedRequestOrARefusedKeyGivesNull() {
        // Nothing listens on port 1, so the request fails, and the fetcher returns null rather
        // than throwing.
        MyApplication.accessors.apiPath = "api.example:1/x/"
        assertNull(GasPriceFetcher.fetchGasPrices(2))

        // An API whose key comes from another seed answers 403 with a JSON object, not rows.
        val other = ApiServer.start(0, Paths.get("stubs/priceapi"), "another seed", Paths.get("target/tls/server.p12"))
        try {
            MyApplication.accessors.apiPath = "api.example:${other.address.port}/"
            assertNull(GasPriceFetcher.fetchGasPrices(2))
        } finally {
            other.stop(0)
        }
    }

    @Test
    fun md5LeavesBytesBelow0x10Unpadded() {
        // MD5("a") is 0cc175b9c0f1b6a831c399e269772661; its first byte 0x0c becomes "c".
        assertEquals("cc175b9c0f1b6a831c399e269772661", GasPriceFetcher.instance.md5("a"))
    }

    @Test
    fun fetchAppsListsOnlyTheAppsShownForOil() {
        // Expects exactly these three package names in this order, which checks both the filtering
        // and the order.
        val apps = AppListFetcher.instance.fetchApps()
        assertEquals(listOf("com.example.fuelcalc", "com.example.tripnotes", "com.example.ngvlog"), apps.map { it.packageName })
        assertEquals("คำนวณค่าน้ำมัน", apps[0].name)
    }

    /** An HTTPS server with the price API stand-in's certificate that answers body to every request. */
    private fun serve(body: String): HttpsServer {
        val password = "changeit".toCharArray()
        // Loads the same server.p12 keystore that ApiServer.start receives in
        // aFailedRequestOrARefusedKeyGivesNull.
        val keys = KeyStore.getInstance("PKCS12").apply { FileInputStream("target/tls/server.p12").use { load(it, password) } }
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, password) }
        // Passes no trust managers, since this server only presents its own certificate and checks
        // none from clients.
        val ssl = SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) }
        return HttpsServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            httpsConfigurator = HttpsConfigurator(ssl)
            createContext("/") { ex ->
                val bytes = body.toByteArray()
                // The content length counts bytes, not characters, so the body is encoded before
                // its size is taken.
                ex.sendResponseHeaders(200, bytes.size.toLong())
                ex.responseBody.use { it.write(bytes) }
            }
            start()
        }
    }
}
