/*
 * Builds and runs one HTTPS GET request. Params are URL-encoded into the query string, headers
 * collected by addHeader are attached, and the body is read as UTF-8 text. execute returns the
 * status code together with the body from either the normal stream or the error stream. It always
 * closes that stream and disconnects afterwards.
 */
package app.network;

import logging.LogManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpRequest {
    private final String baseUrl;
    private final Map<String, String> params;
    private final Map<String, String> headers;

    public HttpRequest(String baseUrl, Map<String, String> params) {
        this.baseUrl = baseUrl;
        this.params = params;
        this.headers = new HashMap<>();
    }

    /**
     * Keys are written as given and only values are URL-encoded, with a null value becoming empty;
     * pairs follow the map's iteration order. Example: {a="x y", b=null} gives "a=x+y&b=".
     */
    private String buildQuery(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        if (!iterator.hasNext()) {
            return "";
        }
        Map.Entry<String, String> param = iterator.next();
        query.append(param.getKey()).append("=").append(param.getValue() != null ? URLEncoder.encode(param.getValue(), "UTF-8") : "");
        while (iterator.hasNext()) {
            param = iterator.next();
            query.append("&").append(param.getKey()).append("=").append(param.getValue() != null ? URLEncoder.encode(param.getValue(), "UTF-8") : "");
        }
        return query.toString();
    }

    /**
     * Example: url "base?k=1" with query "a=2" becomes "base?k=1&a=2", while url "base" becomes
     * "base?a=2". An empty query returns the url untouched.
     */
    private String appendQuery(String url, Map<String, String> params) throws UnsupportedEncodingException {
        String query = buildQuery(params);
        if (query.isEmpty()) {
            return url;
        }
        if (url.contains("?")) {
            return url + (url.endsWith("&") ? query : "&" + query);
        } else {
            return url + "?" + query;
        }
    }

    /**
     * Decodes as UTF-8 in 8192-char chunks; the underlying stream is closed by execute, not here.
     */
    private String readStream(InputStream stream) throws IOException {
        Reader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
        char[] buffer = new char[8192];
        StringBuilder builder = new StringBuilder();
        int read;
        while ((read = reader.read(buffer)) != -1) {
            builder.append(buffer, 0, read);
        }
        return builder.toString();
    }

    public HttpResponse execute() throws IOException {
        InputStream stream = null;
        String response = null;
        int status;
        HttpsURLConnection urlConnection = null;
        try {
            String urlString = appendQuery(baseUrl, params);
            LogManager.getInstance().log("GET Request URL: " + urlString);
            URL url = new URL(urlString);
            // Only https URLs work: a plain http URL opens a connection that is not an
            // HttpsURLConnection, and this cast throws ClassCastException.
            urlConnection = (HttpsURLConnection) url.openConnection();
            // The connect and the read each time out after 10 seconds with a
            // SocketTimeoutException.
            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(10000);
            urlConnection.setRequestMethod("GET");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                urlConnection.addRequestProperty(header.getKey(), header.getValue());
            }
            urlConnection.connect();
            status = urlConnection.getResponseCode();
            // An error status comes with its body on the error stream; getInputStream would throw.
            stream = status >= 400 ? urlConnection.getErrorStream() : urlConnection.getInputStream();
            if (stream != null) {
                response = readStream(stream);
            }
        } finally {
            if (stream != null) {
                stream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return new HttpResponse(status, response);
    }

    /**
     * Adding the same key again replaces the earlier value. Returns this so calls chain, and only
     * headers added before execute are sent.
     */
    public HttpRequest addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }
}
