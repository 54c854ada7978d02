/*
 * Holds one POST result: a numeric code set by HttpClient or ResponseParser, plus a message and
 * data that start as empty strings rather than null.
 */
package proguard.zenlevex.net;

public class Response  {
	/** 
	 * Return code
	 */
	private int code;
	
	private String message="";
	
	/** 
	 * Return data
	 */
	private String data="";

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMessage(String message) {  
	        this.message = message;   
    }   
	
	public String getMessage() {  
		return message;   
	}

	public void setData(String data) {
		this.data = data;
	}
	
	public String getData() {
		return data;
	}
}
