/*
 * Fetches offer lists and IP/country information over HTTP GET and returns each response body as a
 * single string. fetchOffersJson gets its address from buildOfferUrl. Both fetch methods use the
 * same pattern: 15-second connect and read timeouts, readStream to collect the body, and
 * disconnect plus stream close in finally. Every failure path, whether a bad URL, a connection
 * error or a non-success status that makes getInputStream throw, yields an empty string rather
 * than an exception, so callers test for empty text. isNetworkAvailable lets callers check
 * connectivity before making these blocking calls.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class OfferApi {

    /**
     * Returns the raw JSON body for the chosen network, or "" on any failure; for example, a
     * malformed built URL leaves url null, so no connection is opened and result falls through to
     * "".
     */
    public static String fetchOffersJson(Integer network, String country, String deviceId, String ip)
    {
        String result;

        URL url = null;
        try {
            url = new URL(buildOfferUrl(country, network, deviceId, ip));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        InputStream inputStream = null;
        HttpURLConnection urlConnection = null;
        try {
            if (url != null) {
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setConnectTimeout(15000);
                urlConnection.setReadTimeout(15000);
                urlConnection.connect();
                // getInputStream throws IOException for HTTP error statuses, which the catch below
                // turns into an empty result.
                inputStream = urlConnection.getInputStream();
            }

            if (inputStream != null) {
                result = readStream(inputStream);
            }
            else {
                result = "";
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            result = "";
        }
        finally
        {
            // Disconnect and close run on both success and failure; each is guarded because either
            // may still be null when the URL was bad or the connection failed early.
            if (urlConnection != null)urlConnection.disconnect();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Same request pattern as fetchOffersJson, aimed at an IP lookup endpoint; the body is
     * returned unchanged, or "" on any failure.
     */
    public static String fetchIpInfo()
    {
        String result;

        URL url = null;
        try {
            // The system property takes precedence, and the built-in address is used only when it
            // is unset.
            url = new URL(System.getProperty("lanteto.ipLookupUrl", "https://extreme-ip-lookup.com/json/"));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        InputStream inputStream = null;
        HttpURLConnection urlConnection = null;
        try {
            if (url != null) {
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setConnectTimeout(15000);
                urlConnection.setReadTimeout(15000);
                urlConnection.connect();
                inputStream = urlConnection.getInputStream();
            }

            if (inputStream != null) {
                result = readStream(inputStream);
            }
            else {
                result = "";
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            result = "";
        }
        finally
        {
            if (urlConnection != null)urlConnection.disconnect();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    // Network 0 uses the Adscend API; every other value uses the mobverify API.
    public static String buildOfferUrl(String country, Integer network, String deviceId, String ip)
    {
        String url;
        switch (network)
        {
            case 0:
                url = System.getProperty("lanteto.adscendOrigin", "https://adscendmedia.com") + "/adwall/api/publisher/PUBLISHER_ID/profile/PROFILE_ID/offers.json?subid1=" + deviceId + "&ip=" + ip;
                break;
            case 1:
                url = System.getProperty("lanteto.mobverifyOrigin", "https://mobverify.com") + "/api/v1/?affiliateid=AFFILIATE_ID&device=android&ctype=1&aff_sub5=ow&aff_sub4=" + deviceId + "&country=" + country;
                break;
            case 2:
                url = System.getProperty("lanteto.mobverifyOrigin", "https://mobverify.com") + "/api/v1/?affiliateid=AFFILIATE_ID&device=android&ctype=6&aff_sub5=ow&aff_sub4=" + deviceId + "&country=" + country;
                break;
            default:
                url = System.getProperty("lanteto.mobverifyOrigin", "https://mobverify.com") + "/api/v1/?affiliateid=AFFILIATE_ID&device=android&ctype=6&aff_sub5=ow&aff_sub4=" + deviceId + "&country=" + country;
                break;
        }

        return url;
    }

    /**
     * Reads line by line and joins the lines with no separator, so "a\nb" becomes "ab". A read
     * error stops reading and returns what was collected so far. The stream is not closed here;
     * callers close it.
     */
    public static String readStream(InputStream is)
    {
        StringBuilder sb = new StringBuilder();
        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader rd = new BufferedReader(isr);
        try {
            String line = rd.readLine();
            while (line != null) {
                sb.append(line);
                line = rd.readLine();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * True when an active network exists and is connected or connecting; false when there is no
     * active network.
     */
    public static boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }
}
