package com.draralor.hailyes.pojo;

import java.util.ArrayList;

/** The car types on offer; read from the same "types" key as PubnubResponseNew.getTypes(). */
public class LoginResponse {

    private ArrayList<CarsDetailList> types;

    public ArrayList<CarsDetailList> getCarsdetails() {
        return types;
    }
}
