/*
 * Tells the client's request method whether to send a GET or a POST.
 */
package com.zensatra.unitesdk.JZHttp;

/**
 * 请求方式
 * 
 */
public enum Method {
    GET, POST
}
