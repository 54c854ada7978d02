package proguard.zenlevex.net;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {
	public static Response parse(String data) {
		Response response = new Response();
		try {
			JSONObject json = new JSONObject(data);
			response.setMessage(json.getString("msg"));
			// Only required to be present; its value is not checked
			json.getString("code");
			
			response.setCode(0);
	
			response.setData(data);
			
		} catch (JSONException e) {
			response.setCode(-1);
		}
		return response;
	}
}
