/*
 * Renders table cells in colours kept on the renderer, switching odd-numbered rows to the
 * alternate colours where those are set.
 */
package ralvobex.ui.util;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A cell renderer with its own colours, and alternate colours for every second row; it also
 * serves as a table header renderer.
 */
public class FlatTableCellRenderer extends DefaultTableCellRenderer {
  Color background;
  Color foreground;
  Color alternateBackground;
  Color alternateForeground;

  public void setBackground(Color c){
    super.setBackground(c);
    // The field keeps the base colour, since each render call overwrites the component's own
    // background.
    background = c;
  }

  public void setForeground(Color c){
    super.setForeground(c);
    foreground = c;
  }

  public void setAlternateBackground(Color c){
    alternateBackground = c;
  }

  public void setAlternateForeground(Color c){
    alternateForeground = c;
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column){
    // Rows count from 0, so row 3 takes the alternate colours and row 4 the base ones; an unset
    // alternate falls back to the base colour.
    boolean alternate = row % 2 == 1;
    super.setBackground(alternate && alternateBackground != null ? alternateBackground : background);
    super.setForeground(alternate && alternateForeground != null ? alternateForeground : foreground);
    return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
  }
}
