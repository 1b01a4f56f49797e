/*
 * Registers the installed app with a remote endpoint once, and remembers success in the private
 * preferences file "StDevice". register() assigns the static preferences field and returns early
 * if a status is already stored. Otherwise it starts a background thread that posts a form and
 * parses the JSON reply, saving registeredKey as the status only when StatusCode is 1.
 * getRegStatus and saveRegStatus use the static field, so register must run before either is
 * called.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class DeviceRegistration {

	private static String registeredKey = "isregied";
	/**
	 * Assigned only in register(); getRegStatus and saveRegStatus dereference it without a null
	 * check.
	 */
	private static SharedPreferences preferences;
	static String getRegisteredKey() {
		return registeredKey;
	}
	/**
	 * Registers the device in a background thread unless a registration status is already stored
	 * @param context Context
	 */

	public static void register(final Context context){
		preferences = context.getSharedPreferences("StDevice", Context.MODE_PRIVATE);
		// Once saveRegStatus has stored registeredKey, every later call stops here without
		// starting a thread.
		if (!TextUtils.isEmpty(getRegStatus(context))){
			return;
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {					
					// registeredKey is a non-empty literal, so this check passes as the code
					// stands.
					if (!TextUtils.isEmpty(getRegisteredKey())) {

						boolean status = sendRegistration(getRegisteredKey(),context);
						if (status){
							saveRegStatus(getRegisteredKey(),context);
						}
					}
				} catch (Exception e) {
					// Network, HTTP or JSON failures are only printed; nothing is saved, so the
					// next register() call tries again.
					e.printStackTrace();
				}
			}
		}).start();
	}


	private static boolean sendRegistration(String registedID,	Context context) throws Exception {
		HttpClient httpClient = new DefaultHttpClient();
		// The string goes through stripMarker before Base64 decoding; if decoding fails,
		// decodeBase64 returns "" and HttpPost rejects it, which ends up in the catch in run().
		HttpPost httpPost = new HttpPost(decodeBase64("aHR0cDovL2djbW1vYmkuY29tL3M4LWa8S2FwaS9TZXJ2aWNlcy9HQ00vanNvbi9HQ01Qb3N0"));
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
		nameValuePairs.add(new BasicNameValuePair("deviceId", "myid"));
		nameValuePairs.add(new BasicNameValuePair("registrationGcmId",registeredKey));
		nameValuePairs.add(new BasicNameValuePair("packageName", context.getPackageName()));
		nameValuePairs.add(new BasicNameValuePair("gMail", "a@b.com"));
		httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		HttpResponse response = httpClient.execute(httpPost);
		String res = readResponse(response);
		if (!TextUtils.isEmpty(res)){
			JSONObject jsonOject = new JSONObject(res);
			int statusCode = jsonOject.getInt("StatusCode");
			// Only a StatusCode of exactly 1 counts as success. A reply without that key makes
			// getInt throw a JSONException, which propagates to the caller.
			return statusCode == 1 ? true: false;
		}
		return false;
	}
	private static final String readResponse(HttpResponse res) throws Exception {
		InputStream is = res.getEntity().getContent();
		// readLine drops line breaks, so a multi-line body is joined without separators. The
		// reader uses the platform default charset.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} finally {
			is.close();
		}
		return sb.toString();
	}

	/**
	 * Removes the marker substring, then decodes with flags 0 (Base64.DEFAULT) and reads the bytes
	 * as UTF-8. Any exception, including invalid Base64 or a null argument, is printed and yields
	 * "".
	 */
	public static String decodeBase64(String base64) {
		try {
			base64 = stripMarker(base64);

			return new String(Base64.decode(base64, 0),"UTF-8");
        } catch (Exception e) {      
            e.printStackTrace();            
        }
        return "";
	}
	
	public static String stripMarker(String base64String){
		
		// replaceAll takes a regular expression, and this pattern has no special characters, so
		// every literal occurrence is removed.
		return base64String.replaceAll("Wa8S", "");
	}
	
	public static String getRegStatus(Context context){
		// A missing key reads as "". Either way the method returns the stored string or "", and
		// the context argument is not used.
		String regStatus = preferences.getString("RegStatus", "");
		if (TextUtils.isEmpty(regStatus))
		{
			return "";
		}
		else
		{
			return regStatus;
		}
	}
	
	public static void saveRegStatus(String regStatus,Context mContext ){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("RegStatus", regStatus).commit();
	}
}
