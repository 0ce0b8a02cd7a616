/*
 * Pairs an HTTP status code with the response body text, both set by the constructor.
 */
package kr.co.belmeto.hsolution.edu.server.http;

public class HttpResponseData {
	public int _httpStatus;
	public String _response;
	
	public HttpResponseData(int httpStatus, String response){
		this._httpStatus = httpStatus;
		this._response = response;
	}
}
