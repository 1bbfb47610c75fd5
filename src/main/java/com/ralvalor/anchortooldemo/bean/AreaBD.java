/*
 * An immutable, serializable pair of a dialing code and an area name. toString puts the name
 * first, so code "+86" with name "中国" prints as "中国 +86".
 */
package com.ralvalor.anchortooldemo.bean;

import java.io.Serializable;

/**
 * A dialing area: its code ("+86") and name ("中国").
 */
public class AreaBD implements Serializable {
    private final String code;
    private final String name;

    public AreaBD(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name + " " + code;
    }
}
