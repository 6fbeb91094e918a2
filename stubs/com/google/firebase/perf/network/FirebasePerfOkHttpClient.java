// Stand-in for Google's com.google.firebase.perf.network.FirebasePerfOkHttpClient, not the real one:
// it simply executes the call, measuring nothing.
package com.google.firebase.perf.network;

import java.io.IOException;
import okhttp3.Call;
import okhttp3.Response;

public final class FirebasePerfOkHttpClient {
    private FirebasePerfOkHttpClient() {}

    public static Response execute(Call call) throws IOException {
        return call.execute();
    }
}
