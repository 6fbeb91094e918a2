/*
 * Downloads a JSON array of app entries over HTTP and turns each row into an AppItem, keeping only
 * rows whose app_show_android value contains "OIL". Network and parsing failures are caught and
 * logged, so the caller gets a possibly empty list instead of an exception.
 */
package app.remote;

import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import app.model.AppItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.text.StringsKt;

public final class AppListFetcher {

    /**
     * The singleton instance of the Fetcher.
     */
    public static final AppListFetcher instance = new AppListFetcher();

    /**
     * Private constructor for a singleton.
     */
    private AppListFetcher() {

    }

    /**
     * Fetch a App list as a list.
     */
    public final ArrayList<AppItem> fetchApps() {
        final String url = "https://api.example/api/mysql3/api_app.php";
        // A new client is built on each call, and the call executes synchronously through the
        // Firebase Performance wrapper, blocking the calling thread until the body is read.
        final OkHttpClient client = new OkHttpClient();

        //Build request
        final Request request = new Request.Builder()
                .url(url)
                .build();

        String result = "";

        //Get result from http
        try {
            final Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));
            // requireNonNull throws NullPointerException when there is no body, which the
            // IOException handler below does not catch.
            result = Objects.requireNonNull(response.body()).string();
        } catch (IOException e) {
            // After an IOException result stays empty, which JSONArray rejects, so the method ends
            // up returning an empty list.
            e.printStackTrace();
        }

        ArrayList<AppItem> items = new ArrayList<>();

        //Convert JSON array object to AppItemArray
        try
        {
            final JSONArray ja = new JSONArray(result);
            JSONObject jo;
            AppItem item;

            // A row missing any key throws JSONException, which ends the loop; items added from
            // earlier rows are still returned.
            for(int i = 0; i < ja.length(); i++){
                jo = ja.getJSONObject(i);

                final String id=jo.getString("app_id");
                final String name=jo.getString("app_name");
                final String detail=jo.getString("app_detail");
                final String icon=jo.getString("app_icon");
                final String link=jo.getString("app_url");
                item = new AppItem(id,name,detail,icon,link);

                final String show = jo.getString("app_show_android");
                // The match is case-sensitive because ignoreCase is false, so "OIL,GAS" passes but
                // "oil" does not.
                if(StringsKt.contains(show,"OIL",false)){
                    items.add(item);
                }
            }
        }
        catch(JSONException e)
        {
            Log.e("log_tag", "Error parsing data "+e);
        }

        return items;
    }
}
