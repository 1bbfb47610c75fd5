package com.ralvalor.anchortooldemo;

class SampleEntry {
    Object data;
    double weight;

    SampleEntry(Object obj, double d) {
        super();
        this.data = obj;
        this.weight = d;
    }
}
