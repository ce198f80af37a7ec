package com.draralor.hailyes.pubnu.pojo;

/** One driver around the passenger: their channel, position and distance. */
public class Mas {

    private String chn;
    private double lt;
    private double lg;
    private double d;

    public String getChn() {
        return chn;
    }

    public double getLt() {
        return lt;
    }

    public double getLg() {
        return lg;
    }

    public double getD() {
        return d;
    }
}
