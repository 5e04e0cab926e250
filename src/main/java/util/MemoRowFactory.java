/*
 * The class has no instances; only its static helper is used.
 */
package util;

import java.util.List;

import detail.MemoDetailRow;

/** Builds the rows of a memo's detail list. */
public final class MemoRowFactory {
    private MemoRowFactory() {
    }

    /** Appends row to items and hands back a fresh row for the next entry. */
    public static MemoDetailRow addRow(List items, MemoDetailRow row) {
        // The row itself is stored, not a copy, so editing it after this call alters the listed
        // entry. Fill the returned row next instead.
        items.add(row);
        return new MemoDetailRow();
    }
}
