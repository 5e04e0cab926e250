/*
 * Single-method contract: write the value's encoded form into the writer.
 */
package encoding;

import java.io.IOException;
import java.io.Writer;

/** Writes a value in an encoding of its own. */
public interface ValueEncoder {
    void encode(Object value, Writer writer) throws IOException;
}
