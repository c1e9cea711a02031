/*
 * Immutable event: one int id, set once and only read afterwards.
 */
package com.branotra.bean;

/**
 * Event for a deleted post, carrying the post id set in the constructor.
 */
public class PostDeleteMsg {
    private int id;

    public PostDeleteMsg(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
