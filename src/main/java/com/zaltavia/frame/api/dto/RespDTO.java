package com.zaltavia.frame.api.dto;

/** The reply envelope: {"code":200,"msg":"success","data":{...}}. */
public class RespDTO<T> {
    public int code;
    public String msg;
    public T data;
}
