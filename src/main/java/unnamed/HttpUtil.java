/*
 * Fetches a URL with one blocking HTTP GET and returns the body decoded as UTF-8. The connect and
 * read timeouts are 10 seconds each. Any exception, or a status outside 2xx, yields null. The
 * connection is disconnected on every path.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
    /**
     * One GET; returns the body, or null when the request fails or the status is not 2xx.
     */
    public static String get(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // getResponseCode sends the request. Integer division sorts statuses into classes: 204
            // / 100 is 2 and passes, while 302 or 404 returns null.
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream input = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = input.read(buffer)) != -1) {
                body.write(buffer, 0, count);
            }
            input.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
