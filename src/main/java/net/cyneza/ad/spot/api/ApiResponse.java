package net.cyneza.ad.spot.api;

/**
 * The ad server's answer: code 0 is success, and data is what the request's loader parsed.
 */
public class ApiResponse {

	public int code;

	public Object data;
}
