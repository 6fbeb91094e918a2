/*
 * Reports whether the active network of the given context is connected.
 */
package network

import android.content.Context
import android.net.ConnectivityManager

class ConnectionDetector(private val context: Context) {

    /** Whether the device has a connected network. */
    fun isConnected(): Boolean {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // When there is no active network, the info is null and the result is false.
        return connectivity.activeNetworkInfo?.isConnected == true
    }
}
