package com.zaltavia.frame.api.dto;

/** A reply's data holding its payload under "busData". */
public class BusDataDTO<T> {
    private T busData;

    public T getBusData() {
        return busData;
    }
}
