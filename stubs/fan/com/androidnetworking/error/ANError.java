// Stand-in for Fast Android Networking's ANError: not served by any registry here.
package com.androidnetworking.error;

/**
 * Unlike the library's ANError, this one carries no error code, body or detail, only a message or
 * a cause.
 */
public class ANError extends Exception {
    public ANError(String message) {
        super(message);
    }

    public ANError(Throwable cause) {
        super(cause);
    }
}
