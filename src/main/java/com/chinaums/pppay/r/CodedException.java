/*
 * Checked exception pairing its message with a separate string code that callers can read back.
 */
package com.chinaums.pppay.r;

public class CodedException extends Exception {
	private String code;

	public CodedException(String code, String message) {
		super(message);
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
