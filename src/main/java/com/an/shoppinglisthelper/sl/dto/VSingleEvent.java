/*
 * Adds a hidden flag, with a getter and setter, to the VBaseEvent data it extends.
 */
package com.an.shoppinglisthelper.sl.dto;

import java.io.Serializable;

public class VSingleEvent extends VBaseEvent implements Serializable, Cloneable {

    private boolean mIsHidden;

    public boolean isHidden() {
        return mIsHidden;
    }

    public void setIsHidden(boolean isHidden) {
        mIsHidden = isHidden;
    }
}
