/*
 * Stand-in for the chat SDK (com.easemob) and its cloud: failure of a synchronous call, with the
 * error code the app compares (see com.easemob.chat.EMStore).
 */
package com.easemob.exceptions;

public class EaseMobException extends Exception {
    private final int errorCode;

    public EaseMobException(int errorCode, String desc) {
        super(desc);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
