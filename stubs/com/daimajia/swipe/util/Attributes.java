// Stand-in for the SwipeLayout library (com.daimajia.swipe), which no registry serves.
package com.daimajia.swipe.util;

public class Attributes {

    /** Single lets one row be open at a time. */
    public enum Mode {
        Single
    }
}
