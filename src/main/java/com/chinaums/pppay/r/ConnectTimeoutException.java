/*
 * Checked exception SocketClient throws when a timeout happens after the connection is made.
 */
package com.chinaums.pppay.r;

public class ConnectTimeoutException extends Exception {
	public ConnectTimeoutException(String message, Throwable cause) {
		super(message, cause);
	}
}
