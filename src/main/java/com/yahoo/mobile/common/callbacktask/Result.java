/*
 * Holds the outcome of a named task, either a success flag with its data or a failure with an
 * error message. The static factories set the flag, so success results carry no message and
 * failure results carry no data.
 */
package com.yahoo.mobile.common.callbacktask;

/**
 * A task result class implicitly containing failure/success status. If fails, returns error messages.
 */
public class Result<T> {
    public boolean success;
    public T data;
    public String errorMsg;
    public String name;

    public Result(String name, boolean success, T data, String errorMsg) {
        this.name = name;
        this.success = success;
        this.data = data;
        this.errorMsg = errorMsg;
    }

    public static <T> Result<T> createFailureResult(String name, String errMessage) {
        return new Result<T>(name, false, null, errMessage);
    }

    /**
     * The message is the throwable's toString followed by ">>class>method>line" for the top stack
     * frame. On a new line it then adds the same for the first frame whose class starts with
     * "com.yahoo.". Only that first match is added, and when the top frame is itself such a class
     * it appears twice. With no stack frames, only toString is used.
     */
    public static <T> Result<T> createFailureResult(String name, Throwable throwable) {
        String errMessage = throwable.toString();
        StackTraceElement[] stackTraceElements = throwable.getStackTrace();
        if (stackTraceElements != null && stackTraceElements.length > 0) {
            errMessage += ">>" + stackTraceElements[0].getClassName() + ">"
                    + stackTraceElements[0].getMethodName() + ">"
                    + stackTraceElements[0].getLineNumber();

            for (int i = 0; i < stackTraceElements.length; i++) {
                if (stackTraceElements[i].getClassName().startsWith("com.yahoo.")) {
                    errMessage += "\n>>" + stackTraceElements[i].getClassName() + ">"
                            + stackTraceElements[i].getMethodName() + ">"
                            + stackTraceElements[i].getLineNumber();
                    break;
                }
            }
        }
        return new Result<T>(name, false, null, errMessage);
    }

    public static <T> Result<T> createSuccessResult(String name, T data) {
        return new Result<T>(name, true, data, null);
    }

    public T getData() {
        return this.data;
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "Result of [" + this.name + "] is " + (this.success? "success, data: " + this.data : "failed, err: " + this.errorMsg);
    }
}
