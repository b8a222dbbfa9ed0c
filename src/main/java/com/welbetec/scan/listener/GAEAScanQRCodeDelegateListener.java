/*
 * Callback carrying a scan login result as a success flag, a message and a typed payload.
 */
package com.welbetec.scan.listener;

public interface GAEAScanQRCodeDelegateListener<T> {

    public void GAEAScanQRCodeDelegate(Boolean isOK, String message, T data);

}
