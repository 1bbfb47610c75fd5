/*
 * Singly linked node for SampleQueue that wraps data and weight in a new SampleEntry; next stays
 * null until it is linked.
 */
package com.ralvalor.anchortooldemo;

class QueueNode {

    final SampleQueue queue;
    SampleEntry value;
    QueueNode next;

    QueueNode(SampleQueue queue, Object data, double weight) {
        this.queue = queue;
        value = new SampleEntry(data, weight);
        next = null;
    }
}
