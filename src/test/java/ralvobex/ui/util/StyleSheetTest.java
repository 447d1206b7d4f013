/*
 * Writes a StyleSheet holding one style whose value is 2500 slashes, reads the bytes back through
 * the stream constructor, and expects the same value under the same style id and key.
 */
package ralvobex.ui.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import junit.framework.TestCase;

public class StyleSheetTest extends TestCase {

    /**
     * A sheet longer than the parser's 2 KB buffer, full of paths, reads back as written.
     */
    public void testLongSheetReadsBack() throws Exception {
        StringBuffer path = new StringBuffer();
        // 2500 characters is more than 2048, so the value cannot be read in one buffer fill and
        // has to be carried across a refill.
        for (int i = 0; i < 2500; i++) {
            path.append("/");
        }
        StyleSheet ss = new StyleSheet();
        Style s = new Style();
        s.setId("basic");
        s.addValue("lastPath", path.toString());
        ss.registerStyle(s);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ss.write(bos);

        StyleSheet read = new StyleSheet(new ByteArrayInputStream(bos.toByteArray()));
        assertEquals(path.toString(), read.getStyleById("basic").getValue("lastPath", ""));
    }
}
