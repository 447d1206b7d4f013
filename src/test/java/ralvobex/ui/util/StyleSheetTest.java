package ralvobex.ui.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import junit.framework.TestCase;

public class StyleSheetTest extends TestCase {

    /**
     * A sheet longer than the parser's 2 KB buffer, full of paths, reads back as written; an
     * unknown id gives an empty style.
     */
    public void testLongSheetReadsBack() throws Exception {
        StringBuffer path = new StringBuffer();
        for (int i = 0; i < 2500; i++) {
            path.append("/");
        }
        StyleSheet ss = new StyleSheet();
        Style s = new Style();
        s.setId("basic");
        s.addValue("lastPath", path.toString());
        s.addValue("count", 3);
        s.addValue("on", true);
        s.addValue("none", (String) null);
        ss.registerStyle(s);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ss.write(bos);

        StyleSheet read = new StyleSheet(new ByteArrayInputStream(bos.toByteArray()));
        Style back = read.getStyleById("basic");
        assertEquals(path.toString(), back.getValue("lastPath", ""));
        assertEquals(3, back.getValue("count", 0));
        assertTrue(back.getValue("on", false));
        assertEquals("def", back.getValue("none", "def"));
        assertEquals(1, back.getValue("on", new String[] {"false", "true"}, 0));
        assertEquals(7, read.getStyleById("missing").getValue("x", 7));
    }
}
