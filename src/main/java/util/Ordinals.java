/*
 * Worked example: type 1 gives view type 0 and type 3 gives 2, while type 0 would give -1.
 */
package util;

/** Turns a 1-based row type into the 0-based view type of the memo detail list. */
public final class Ordinals {
    private Ordinals() {
    }

    public static int ordinal(int type) {
        return type - 1;
    }
}
