/*
 * Runtime exception carrying an int return code, which also becomes its message text, e.g. code
 * 202 gives the message "202".
 */
package cn.branotia.core.base.exception;

/**
 * 业务错误，returnCode为ComRetCode中的错误码。
 */
public class BusinessException extends RuntimeException {

    private final int returnCode;

    public BusinessException(int returnCode) {
        super(String.valueOf(returnCode));
        this.returnCode = returnCode;
    }

    public int getReturnCode() {
        return returnCode;
    }
}
