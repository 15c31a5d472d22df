/*
 * Checked exception carrying only a message, with no code or cause.
 */
package com.chinaums.pppay.r;

public class NetworkException extends Exception {
    public NetworkException(String message) {
        super(message);
    }
}
