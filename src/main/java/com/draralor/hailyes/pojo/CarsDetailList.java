package com.draralor.hailyes.pojo;

/** One car type as the dispatcher sends it in "types". */
public class CarsDetailList {

    private String type_id;
    private String type_name;
    private String basefare;
    private String min_fare;

    public String getType_id() {
        return type_id;
    }

    public String getType_name() {
        return type_name;
    }

    public String getBasefare() {
        return basefare;
    }

    public String getMin_fare() {
        return min_fare;
    }
}
