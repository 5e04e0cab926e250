/*
 * Plain holder for one detail row; value starts empty, type at 1.
 */
package detail;

/**
 * A row of a memo's detail list: type 1 is a plain row, 2 a row with a subtitle and 3 a date row.
 */
public class MemoDetailRow {
    public String title;
    public String subtitle;
    public String value = "";
    public int type = 1;
}
