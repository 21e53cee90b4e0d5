/*
 * Five named states: not created, to recreate, created, updated and deleted.
 */
package com.an.shoppinglisthelper.sl.dto.enums;

public enum VStatus {

    NotCreated,
    Recreate,
    Created,
    Updated,
    Deleted,
}
