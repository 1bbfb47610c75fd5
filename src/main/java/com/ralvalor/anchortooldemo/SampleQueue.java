/*
 * Bounded FIFO of SampleEntry values on a singly linked list, with every method synchronized on
 * the queue. Capacity is the smaller of 1000 and the constructor argument, so 5000 gives 1000 and
 * 10 gives 10. Once size reaches capacity, enqueues are silently dropped, and poll returns null
 * when the queue is empty.
 */
package com.ralvalor.anchortooldemo;

class SampleQueue {
    private long capacity = 1000L;
    private long size;
    private QueueNode head;
    private QueueNode tail;

    SampleQueue(long max) {
        if ( max < capacity )
            capacity = max;
        size = 0L;
        head = null;
        tail = null;
    }

    synchronized void enqueueSample(SampleEntry sample) {
        if ( size < capacity ) {
            QueueNode p = tail;
            // A new SampleEntry is built from the sample's data and weight; the passed object
            // itself is not stored.
            tail = new QueueNode(this, sample.data, sample.weight);
            if ( isEmpty() ) {
                head = tail;
            } else {
                p.next = tail;
            }
            size++;
        }
    }

    synchronized void enqueueValue(Object data, double weight) {
        if ( size < capacity ) {
            QueueNode p = tail;
            tail = new QueueNode(this, data, weight);
            if ( isEmpty() ) {
                head = tail;
            } else {
                p.next = tail;
            }
            size++;
        }
    }

    synchronized boolean isEmpty() {
        return (head == null);
    }

    synchronized long size() {
        return size;
    }
    
    synchronized SampleEntry poll() {
        SampleEntry entry = null;
        if (size > 0L) {
            entry = head.value;
            // When the queue empties, tail is left on the removed node. The next enqueue still
            // works because isEmpty tests head, not tail.
            head = head.next;
            size--;
        }
        return entry;
    }
}
