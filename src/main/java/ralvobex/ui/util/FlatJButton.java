/*
 * Builds buttons that hide their border and focus ring until the pointer enters, using a mouse
 * listener that turns border painting on and off.
 */
package ralvobex.ui.util;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A button drawn without its border until the mouse is over it.
 */
public class FlatJButton extends JButton {
  public FlatJButton(){
    this(null, null);
  }

  public FlatJButton(Icon icon){
    this(null, icon);
  }

  public FlatJButton(String text, Icon icon){
    super(text, icon);
    setBorderPainted(false);
    setFocusPainted(false);
    setRolloverEnabled(true);
    addMouseListener(new java.awt.event.MouseAdapter(){
      public void mouseEntered(java.awt.event.MouseEvent e){
        // A disabled button keeps its border hidden even under the pointer.
        setBorderPainted(isEnabled());
      }

      public void mouseExited(java.awt.event.MouseEvent e){
        setBorderPainted(false);
      }
    });
  }
}
