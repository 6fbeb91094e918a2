/*
 * Posts the messaging token, as a form field named token, to the price API's base URL plus
 * token.php.
 */
package push

import android.content.Context
import app.remote.GasPriceFetcher
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/**
 * Registers the messaging token with the app's own API, at token.php beside apioil.php.
 */
class TokenSender(private val context: Context, private val token: String) {

    fun send() {
        val request = Request.Builder()
            .url(GasPriceFetcher.apiBase() + "token.php")
            .post(FormBody.Builder().add("token", token).build())
            .build()
        // The call blocks until the response arrives. A non-2xx status throws IOException, and use
        // closes the response on both paths.
        FirebasePerfOkHttpClient.execute(OkHttpClient().newCall(request)).use { response ->
            if (!response.isSuccessful) throw IOException("Token not sent: HTTP " + response.code)
        }
    }
}
