/*
 * Loads text over HTTP or from the app's bundled assets, and returns an empty string instead of
 * throwing when loading fails. The two readers handle lines differently: network text keeps a
 * newline after every line, while asset text is joined with its line breaks removed.
 */
package cn.zenmelia.browser.data;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

public class TextLoader {
	
	public String fetchText(String url) {
		String result = "";
		try{
			URL ourl = new URL(url);
			HttpURLConnection connection = (HttpURLConnection)ourl.openConnection();
			connection.setReadTimeout(3000);
			connection.setConnectTimeout(3000);
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			StringBuilder textBuilder = new StringBuilder();
			String line;

			while ((line = reader.readLine()) != null) {
				// Each line is rejoined with "\n", so the result ends with a newline even when the
				// response did not.
				textBuilder.append(line + "\n");
			}
			reader.close();
			// The result is assigned only after the whole body has been read, so a failure partway
			// through still returns the empty string.
			result = textBuilder.toString();

		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}catch(Exception e){
			
		}
		return result;
	}
	
	public String readAsset(String assetName, Context context) {
		String result = "";
		try {
			AssetManager am = context.getResources().getAssets();
			InputStream is = am.open(assetName);
			InputStreamReader inputStreamReader = new InputStreamReader(is);
			BufferedReader bufferedReader = new BufferedReader(
					inputStreamReader);
			String line = null;
			while ((line = bufferedReader.readLine()) != null) {
				// Lines are joined with no separator; if reading fails partway, the text read so
				// far is returned.
				result += line;
			}
			bufferedReader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	

}
