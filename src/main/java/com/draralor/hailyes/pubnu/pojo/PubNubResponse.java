package com.draralor.hailyes.pubnu.pojo;

/** What a driver channel sends: only its action code is read. */
public class PubNubResponse {

    private String a;

    public String getA() {
        return a;
    }
}
