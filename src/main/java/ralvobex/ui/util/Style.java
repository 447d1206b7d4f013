package ralvobex.ui.util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named group of "name: value" pairs in a style sheet, as the preferences file and the HTML
 * export's style sheet keep them.
 */
public class Style {
  String id;
  Map values = new LinkedHashMap();

  public String getId(){
    return id;
  }

  public void setId(String id){
    this.id = id;
  }

  /**
   * A null value stores nothing.
   */
  public void addValue(String name, String value){
    if (value != null){
      values.put(name, value);
    }
  }

  public void addValue(String name, int value){
    addValue(name, String.valueOf(value));
  }

  public void addValue(String name, boolean value){
    addValue(name, String.valueOf(value));
  }

  public String getValue(String name, String def){
    String value = (String) values.get(name);
    return value == null ? def : value;
  }

  public int getValue(String name, int def){
    try {
      return Integer.parseInt(getValue(name, String.valueOf(def)));
    } catch (NumberFormatException e){
      return def;
    }
  }

  public boolean getValue(String name, boolean def){
    return Boolean.valueOf(getValue(name, String.valueOf(def))).booleanValue();
  }

  /**
   * @return the index of the stored value in choices, else defIndex
   */
  public int getValue(String name, String[] choices, int defIndex){
    String value = getValue(name, (String) null);
    for (int i = 0; i < choices.length; i++){
      if (choices[i].equals(value)){
        return i;
      }
    }
    return defIndex;
  }

  Iterator names(){
    return values.keySet().iterator();
  }
}
