/*
 * Serializable pair of an integer id and a text. The no-argument constructor leaves id 0 and text
 * null, and there are no setters.
 */
package com.an.shoppinglisthelper.sl.dto;

import java.io.Serializable;

public class VProductSpinnerChoice implements Serializable {

    private int id;
    private String text;

    public VProductSpinnerChoice() {
        super();
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public VProductSpinnerChoice(int id, String name) {
        this.id = id;
        this.text = name;
    }
}
