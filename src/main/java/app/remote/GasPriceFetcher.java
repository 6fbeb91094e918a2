/*
 * Requests fuel price rows for one brand from a configurable API base and parses the JSON array
 * into a PriceData. apiBase supplies the host, md5 turns a fixed seed into the secret_key query
 * value, and fetchGasPrices joins them into the request URL. Failures are caught and logged, so
 * the method returns null when nothing could be parsed, without throwing.
 */
package app.remote;

import android.util.Log;

import com.selrarix.oilthai.MyApplication;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import app.model.PriceData;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.text.Charsets;

public final class GasPriceFetcher {

    /**
     * The singleton instance of the Fetcher.
     */
    public static final GasPriceFetcher instance = new GasPriceFetcher();

    /**
     * Private constructor for a singleton.
     */
    private GasPriceFetcher() {

    }

    /**
     * Fetch gas price data for the given brand; the last row of the response wins.
     */
    public static final PriceData fetchGasPrices(final int brand) {

        // The base is read on each call, and "apioil.php" is appended to it directly, so a
        // configured api_path must end with its own slash.
        String url = apiBase();

        final OkHttpClient client = new OkHttpClient();

        //Build request

        final Request request = new Request.Builder()
                .url(url + "apioil.php?secret_key=" + instance.md5("YOUR_SECRET_KEY_SEED") + "&brand="+brand)
                .build();

        String result = "";

        //Get result from http
        try {
            final Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));
            // An IOException leaves result empty, which JSONArray rejects, so item stays null.
            result = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }

        PriceData item = null;

        //Convert JSON array object to PriceData
        try
        {
            final JSONArray ja = new JSONArray(result);
            JSONObject jo;

            for(int i = 0; i < ja.length(); i++){
                jo = ja.getJSONObject(i);

                final String id=jo.getString("id");
                final String date=jo.getString("date");
                final String gas95=jo.getString("gas_95");
                final String gase20=jo.getString("gas_e20");
                final String gase85=jo.getString("gas_e85");
                final String gas91=jo.getString("gas_91");
                final String ben95=jo.getString("ben_95");
                final String ben91=jo.getString("ben_91");
                final String diesel=jo.getString("diesel");
                final String ngv=jo.getString("ngv");
                final String diesel_p=jo.getString("diesel_p");
                final String diesel_b20=jo.getString("diesel_b20");
                final String diesel_b10=jo.getString("diesel_b10");
                final String diesel_b7=jo.getString("diesel_b7");

                // Each iteration replaces item, so with three rows only the third row's values are
                // returned, and a parse error on a later row leaves the previous row's item.
                item = new PriceData(id, date,  gas95, gase20, gase85, gas91, ben95, ben91, diesel, ngv, diesel_p, diesel_b20, diesel_b10, diesel_b7);

                // For brand 2 a missing "next" key throws after item has already been replaced, so
                // the returned object holds that row's base prices with only the next fields set
                // before the failure.
                if(brand==2){
                    //Brand 2 also carries the "next" price fields
                    final String dieselnext = jo.getString("dieselnext");
                    item.setDieselNext(dieselnext);
                    final String gas95next = jo.getString("gas_95next");
                    item.setGas95Next(gas95next);
                    final String gas91next = jo.getString("gas_91next");
                    item.setGas91Next(gas91next);
                    final String gase20next = jo.getString("gas_e20next");
                    item.setGasE20Next(gase20next);
                    final String gase85next = jo.getString("gas_e85next");
                    item.setGasE85Next(gase85next);
                    final String ngvnext = jo.getString("ngvnext");
                    item.setNgvNext(ngvnext);
                    final String diesel_pnext = jo.getString("diesel_pnext");
                    item.setDieselPNext(diesel_pnext);
                    final String diesel_b20next = jo.getString("diesel_b20next");
                    item.setDieselB20Next(diesel_b20next);
                    final String diesel_b7next = jo.getString("diesel_b7next");
                    item.setDieselB7Next(diesel_b7next);
                }
            }
        }
        catch(JSONException e)
        {
            Log.e("log_tag", "Error parsing data "+e);
        }

        return item;
    }

    /**
     * The API's base URL: the remote config's api_path when set, else the built-in one.
     */
    public static final String apiBase() {
        // Built-in base, used when no api_path is configured; it ends with a slash so the endpoint
        // name can be appended.
        String url = "https://api.example/api/mysql3/android/oil/";

        if (MyApplication.accessors.getApiPath() != null && !"".equals(MyApplication.accessors.getApiPath())) {
            url =  "https://" + MyApplication.accessors.getApiPath();
        }
        return url;
    }

    /**
     * Returns the lowercase hex of the MD5 digest of the UTF-8 bytes of s, at most 32 characters,
     * or an empty string when MD5 is unavailable.
     */
    public final String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest
                    .getInstance(MD5);
            byte[] bytes = s.getBytes(Charsets.UTF_8);
            digest.update(bytes);
            byte messageDigest[] = digest.digest();

            // Create Hex String (bytes below 0x10 give a single digit, no zero padding)
            StringBuffer hexString = new StringBuffer();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns a negative byte such as -1 into 255, giving "ff" instead
                // of the sign-extended "ffffffff".
                String h = Integer.toHexString(0xFF & aMessageDigest);
                hexString.append(h);
            }
            String hex = hexString.toString();
            return hex;

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable; the empty string then goes into the request URL as
        // the key.
        return "";
    }
}
