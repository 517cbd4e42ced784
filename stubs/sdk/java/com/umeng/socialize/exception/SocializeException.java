// Stand-in for the social sign-in/share SDK: a sign-in error with its code.
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
    private final int errorCode;

    public SocializeException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
