/*
 * Defers delivery of an error to the VerizonAuthProvider callback: when run, it passes the stored
 * result code and exception to the callback held in the wrapper, reading that callback at run time
 * rather than at construction.
 */
package com.quatador.mobile.platform.phoenix.core;

public final class ErrorResultRunnable implements Runnable {
    public final VerizonAuthProvider.CallbackWrapper callbackHolder;
    public final VerizonAuthProvider.ResultCode resultCode;
    public final RuntimeException exception;

    public ErrorResultRunnable(VerizonAuthProvider.CallbackWrapper callbackHolder, VerizonAuthProvider.ResultCode resultCode, RuntimeException exception) {
        this.callbackHolder = callbackHolder;
        this.resultCode = resultCode;
        this.exception = exception;
    }

    @Override
    public void run() {
        callbackHolder.callback.onErrorResult(resultCode, exception);
    }
}
