/*
 * Pairs a city name with its code; the no-arg constructor leaves both null.
 */
package com.lanrazo.new_pedicure.activity.yishen.mode;

public class ModeSearchCity {
    public String city;
    public String code;


    public ModeSearchCity(String city, String code) {
        this.city = city;
        this.code = code;
    }

    public ModeSearchCity() {
    }
}
