/*
 * Pairs a sample object with the weight that FrameSenderThread compares against its queue-size
 * thresholds.
 */
package com.ralvalor.anchortooldemo;

class SampleEntry {
    Object data;
    double weight;

    SampleEntry(Object data, double weight) {
        super();
        this.data = data;
        this.weight = weight;
    }
}
