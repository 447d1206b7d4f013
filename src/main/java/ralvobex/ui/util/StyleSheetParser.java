/*
 * Parses style sheet text of the form name { attr: value; } into Style objects and registers each
 * finished one with the StyleSheet. Characters gather in buffer until a delimiter takes them: '{'
 * turns them into a style id, ':' into an attribute name, ';' into a value for handleAttribute,
 * and '}' registers the style. The delimiter's effect depends on state. A comment saves state in
 * comment_state and restores it when the comment closes.
 */
package ralvobex.ui.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;

public class StyleSheetParser {
  /**
   * These are the parser states; state holds the current one, and comment_state holds the one to
   * go back to after a comment.
   */
  final byte STYLE_NAME = 0;
  final byte ATTR_VALUE = 1;
  final byte ATTR_NAME = 2;
  final byte IN_COMMENT = 3;

  /**
   * One-based count of characters passed to handleCharacter, used as the ParseException offset and
   * the caret column. The second character of each comment delimiter is skipped, and neither this
   * count nor streamContents includes it.
   */
  int streamPosition = 0;

  char [] char_buffer = new char[2048];
  int bufferPosition = 0;

  StyleSheet css;
  /**
   * Every handled character in order, echoed in parse error messages.
   */
  StringBuffer streamContents = new StringBuffer(4096);
  StringBuffer buffer = new StringBuffer();
  protected Style style = createStyle();

  String cAttrName;
  String cAttrValue;

  byte comment_state;
  byte state = STYLE_NAME;

  /**
   * Looks at the character after the current one, so two-character comment delimiters can be
   * recognised; 0 at the end.
   */
  private char peekNext(){
    return bufferPosition + 1 < char_buffer.length ? char_buffer[bufferPosition + 1] : 0;
  }

  /**
   * The reader decodes with the platform default charset. No field is reset here, so state,
   * position and echoed text carry over if one instance parses a second stream. A rule still open
   * when the input ends is not registered.
   */
  public void parse(InputStream is, StyleSheet css) throws IOException, ParseException {
    this.css = css;
    InputStreamReader reader = new InputStreamReader(is);
    // The whole stream is read first, so a delimiter's second character is always in the buffer.
    StringBuffer contents = new StringBuffer();
    int read = 0;
    while ( (read = reader.read(char_buffer)) > 0){
      contents.append(char_buffer, 0, read);
    }
    char_buffer = contents.toString().toCharArray();
    read = char_buffer.length;
    bufferPosition = 0;
    while (bufferPosition < read){
      streamPosition ++;
      streamContents.append(char_buffer[bufferPosition]);
      handleCharacter(char_buffer[bufferPosition]);
      bufferPosition++;
    }
    reader.close();
  }

  private void handleCharacter(char c) throws ParseException {
    switch (c){
    case ' ':
    case '\t':
    case '\r':
    case '\n':
      tokenWhiteSpace();
      break;
    case ';':
      tokenSemicolon();
      break;
    case ':':
      tokenColon();
      break;
    case '/':
      tokenForwardSlash();
      break;
    case '*':
      tokenAsterisk();
      break;
    case '{':
      tokenLeftCurly();
      break;
    case '}':
      tokenRightCurly();
      break;
    default:
      tokenChar(c);
      break;
    }
  }

  /**
   * Whitespace is dropped outside values, so "my style {" gives the id "mystyle". Inside a value
   * each whitespace character becomes one space, and buffer() trims only the ends.
   */
  private void tokenWhiteSpace() throws ParseException {
    switch (state){
    case STYLE_NAME:
    case ATTR_NAME:
    case IN_COMMENT:
      break;
    case ATTR_VALUE:
      buffer.append(' ');
      break;
    }
  }

  private void tokenForwardSlash()  throws ParseException {
    switch (state){
    case STYLE_NAME:
    case ATTR_NAME:
    case ATTR_VALUE:
      if (peekNext() == '*'){
        bufferPosition++;
        comment_state = state;
        state = IN_COMMENT;
      }else{
        tokenChar('/');
      }
      break;
    case IN_COMMENT:
      break;
    }
  }

  private void tokenAsterisk() throws ParseException {
    switch (state){
    case STYLE_NAME:
    case ATTR_NAME:
    case ATTR_VALUE:
      tokenChar('*');
      break;
    case IN_COMMENT:
      if (peekNext() == '/'){
        // Skips the closing '/' so it is not handled again in the restored state.
        bufferPosition++;
        state = comment_state;
      }
      break;
    }
  }

  protected Style createStyle(){
    return new Style();
  }

  private void tokenLeftCurly() throws ParseException{
    switch (state){
    case STYLE_NAME:
      // The gathered text becomes the id of a fresh Style from createStyle, which subclasses may
      // override.
      String stylename = buffer();
      style = createStyle();
      style.setId(stylename);
      state = ATTR_NAME;
      break;
    case ATTR_VALUE:
      buffer.append("{");
      break;
    case ATTR_NAME:
      buffer.append("{");
      break;
    case IN_COMMENT:
      break;
    }
  }

  private void tokenRightCurly() throws ParseException{
    switch (state){
    case STYLE_NAME:
      buffer.append("}");
      break;
    case ATTR_NAME:
      // Only '}' in ATTR_NAME finishes a rule, so the last attribute needs its ';'. In ATTR_VALUE
      // a '}' is kept as part of the value.
      css.registerStyle(style);
      style = new Style();
      state = STYLE_NAME;
      break;
    case ATTR_VALUE:
      buffer.append("}");
      break;
    case IN_COMMENT:
      break;
    }
  }

  private void tokenColon() throws ParseException{
    switch (state){
    case STYLE_NAME:
      // A colon before any '{' is rejected, so a selector such as "a:hover" fails here.
      throw new ParseException(makeUsefulParseMesssage(), streamPosition);
    case ATTR_NAME:
      cAttrName = buffer();
      state = ATTR_VALUE;
      break;
    case ATTR_VALUE:
      buffer.append(':');
      break;
    case IN_COMMENT:
      break;
    }
  }

  private void tokenSemicolon() throws ParseException{
    switch (state){
    case STYLE_NAME:
    case ATTR_NAME:
      throw new ParseException(makeUsefulParseMesssage(), streamPosition);
    case ATTR_VALUE:
      cAttrValue = buffer();
      handleAttribute();
      state = ATTR_NAME;
      break;
    case IN_COMMENT:
      break;
    }
  }


  private void tokenChar(char c) throws ParseException{
    switch (state){
    case STYLE_NAME:
    case ATTR_NAME:
    case ATTR_VALUE:
      buffer.append(c);
      break;
    case IN_COMMENT:
      break;
    }
  }

  /**
   * Trims and then empties the buffer, so "  color " gives "color" and the next token starts
   * fresh.
   */
  private String buffer(){
    String b = buffer.toString();
    b = b.trim();
    clearBuffer();
    return b;
  }

  private void clearBuffer(){
    buffer.delete(0, buffer.length());
  }

  private Style style(){
    return style;
  }

  protected void handleAttribute() throws ParseException{

    // Both fields are cleared before the pair is added, so each name and value pair is used once.
    String aname = cAttrName;
    String avalue = cAttrValue;
    cAttrValue = null;
    cAttrName = null;
    style.addValue(aname, avalue);
  }

  protected String makeUsefulParseMesssage(){
    return makeUsefulParseMesssage(streamPosition);
  }
  protected String makeUsefulParseMesssage(int offset){

    StringBuffer sb = new StringBuffer(streamContents.toString());
    String s = sb.toString();
    int idx = 0;
    // Each replacement swaps one character for one, so indexes found in s stay valid in sb.
    // Turning line breaks and tabs into '~' keeps the echo on one line with one column per
    // character, so the caret lines up.
    while ( (idx = s.indexOf('\n', idx + 1)) != -1){
      sb.replace(idx, idx + 1, "~");
    }
    while ( (idx = s.indexOf('\r', idx + 1)) != -1){
      sb.replace(idx, idx + 1, "~");
    }
    while ( (idx = s.indexOf('\t', idx + 1)) != -1){
      sb.replace(idx, idx + 1, "~");
    }
    StringBuffer sb2 = new StringBuffer(sb.length());
    // The offset counts the current character too, so offset - 1 spaces put the caret under it.
    // For "a:" the colon fails at offset 2, giving "a:" and then a line of one space and '^'.
    for (int i = 0; i < offset - 1; i++){
      sb2.append(' ');
    }
    sb2.append('^');
    sb.append("\n");
    sb.append(sb2.toString());
    return sb.toString();
  }
}
