package cn.branotia.core.http.model;

/**
 * 通用请求响应
 */
public class CommonResponse {

}
