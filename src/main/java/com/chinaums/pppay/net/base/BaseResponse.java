package com.chinaums.pppay.net.base;

/** A response from the payment front, as the error handlers receive it. */
public class BaseResponse {
}
