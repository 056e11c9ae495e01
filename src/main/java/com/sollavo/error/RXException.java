/*
 * Checked exception that only wraps a cause; its message is the cause's toString.
 */
package com.sollavo.error;

public class RXException extends Exception {

    public RXException(Throwable cause) {
        super(cause);
    }
}
