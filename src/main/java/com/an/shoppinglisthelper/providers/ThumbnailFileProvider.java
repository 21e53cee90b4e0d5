package com.an.shoppinglisthelper.providers;

import b.g.d.b_2;

/**
 * Adds no members; all behaviour comes from the superclass.
 */
public class ThumbnailFileProvider extends b_2 {
}
