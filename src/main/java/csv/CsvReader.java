/*
 * Parses one record per call and reads further lines only while a quoted field is still open. A
 * character loop tracks whether it is inside quotes, splits on commas outside them and joins
 * continued lines with a newline.
 */
package csv;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;

/** Reads comma-separated records; a field in double quotes may hold commas, line breaks and "" for a quote. */
public final class CsvReader {
    private final BufferedReader reader;

    public CsvReader(Reader reader) {
        this.reader = new BufferedReader(reader);
    }

    /** The next record's fields, or null at the end of the input. */
    public String[] readRecord() throws IOException {
        // Line terminators are stripped here, so a break inside a quoted field comes back as a
        // single newline whatever the source used.
        String line = reader.readLine();
        if (line == null) {
            return null;
        }
        ArrayList<String> fields = new ArrayList<>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; ; i++) {
            // At a line's end an open quote pulls in the next line; an unclosed quote at the end
            // of input ends the record with what was read.
            if (i == line.length()) {
                if (!quoted) {
                    break;
                }
                String next = reader.readLine();
                if (next == null) {
                    break;
                }
                field.append('\n');
                line = next;
                // Set to -1 so the loop's increment starts the new line at index 0.
                i = -1;
                continue;
            }
            char c = line.charAt(i);
            // Inside quotes a pair of quotes yields one quote and skips the second, so "a""b"
            // gives a"b.
            if (quoted && c == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                field.append('"');
                i++;
            } else if (c == '"') {
                // Any other quote toggles the state, so a quote in the middle of an unquoted field
                // starts quoting there.
                quoted = !quoted;
            } else if (c == ',' && !quoted) {
                fields.add(field.toString());
                field.setLength(0);
            } else {
                field.append(c);
            }
        }
        // The last field is added here, so an empty line gives one empty field and a,b, gives
        // three fields.
        fields.add(field.toString());
        return fields.toArray(new String[0]);
    }
}
