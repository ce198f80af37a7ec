package com.draralor.hailyes.pubnu.pojo;

import com.draralor.hailyes.pojo.CarsDetailList;

import java.util.ArrayList;

/**
 * A message on the passenger's channel. a: 2 drivers around, 4 a driver's position, 5 booking cancelled,
 * 6 driver on the way, 7 driver arrived, 8 journey started, 9 invoice raised.
 */
public class PubnubResponseNew {

    private String a;
    private String bid;
    private String chn;
    private String lt;
    private String lg;
    private ArrayList<CarsDetailList> types;
    private ArrayList<MasArr> masArr;

    public String getA() {
        return a;
    }

    public String getBid() {
        return bid;
    }

    // the driver channel that an a:4 comes from
    public String getChn() {
        return chn;
    }

    public String getLt() {
        return lt;
    }

    public String getLg() {
        return lg;
    }

    public ArrayList<CarsDetailList> getTypes() {
        return types;
    }

    // one entry for each car type, in the order of getTypes()
    public ArrayList<MasArr> getMasArr() {
        return masArr;
    }
}
