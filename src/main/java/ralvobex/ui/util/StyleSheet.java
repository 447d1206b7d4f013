package ralvobex.ui.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.ParseException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Styles by id, read with StyleSheetParser and written in the form it reads: "id {", one
 * "name: value;" line per value, then "}".
 */
public class StyleSheet {
  Map styles = new LinkedHashMap();

  public StyleSheet(){
  }

  public StyleSheet(InputStream is) throws IOException, ParseException {
    new StyleSheetParser().parse(is, this);
  }

  public void registerStyle(Style style){
    styles.put(style.getId(), style);
  }

  /**
   * @return the style with that id, or an empty one
   */
  public Style getStyleById(String id){
    Style style = (Style) styles.get(id);
    if (style == null){
      style = new Style();
      style.setId(id);
    }
    return style;
  }

  public void write(OutputStream os) throws IOException {
    PrintWriter pw = new PrintWriter(new OutputStreamWriter(os));
    for (Iterator iter = styles.values().iterator(); iter.hasNext();){
      Style style = (Style) iter.next();
      pw.println(style.getId() + " {");
      for (Iterator names = style.names(); names.hasNext();){
        String name = (String) names.next();
        pw.println("  " + name + ": " + style.getValue(name, "") + ";");
      }
      pw.println("}");
    }
    pw.flush();
  }
}
