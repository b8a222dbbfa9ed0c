package com.soltaza.wrapper.bean;

/**
 * 分享参数；本渠道不支持分享。
 */
public class HJShareParams {
}
