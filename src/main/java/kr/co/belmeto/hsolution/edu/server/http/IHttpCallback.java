/*
 * Receives a request's HTTP status, or -1 when the request threw, and the body text.
 */
package kr.co.belmeto.hsolution.edu.server.http;

public interface IHttpCallback {
	void onResponse(int httpStatus, String response);
}
