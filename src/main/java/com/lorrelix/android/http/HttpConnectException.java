/*
 * Checked exception for HTTP connection failures that carries a message and, with the two-argument
 * constructor, the underlying cause.
 */
package com.lorrelix.android.http;

/**
 * HttpConnectException
 * 功能描述: HttpConnect异常
 *   
 */
public class HttpConnectException extends Exception
{
    public HttpConnectException(String detailMessage, Throwable throwable)
    {
        super(detailMessage, throwable);
    }

    public HttpConnectException(String detailMessage)
    {
        super(detailMessage);
    }
}
