package com.draralor.hailyes.pubnu.pojo;

import java.util.ArrayList;

/** The drivers of one car type. */
public class MasArr {

    private ArrayList<Mas> mas;

    public ArrayList<Mas> getMas() {
        return mas;
    }
}
