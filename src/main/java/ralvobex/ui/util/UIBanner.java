/*
 * A bold caption label, 25 pixels high, painted with a diagonal gradient from the active caption
 * colour to its text colour. It runs an Action when clicked if one is given.
 */
package ralvobex.ui.util;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;

import javax.swing.Action;
import javax.swing.JLabel;

public class UIBanner extends JLabel implements MouseListener, MouseMotionListener{

  public UIBanner(String message, int width, Action clickContext){
    super(message, JLabel.LEFT);

    setBackground(SystemColor.activeCaption);
    setForeground(SystemColor.activeCaptionText);
    setOpaque(true);

    Font f = getFont();
    f = new Font(f.getName(), Font.BOLD, f.getSize() + 2);
    setFont(f);

    setPreferredSize(new Dimension(width, 25));

    // With a null Action no listener is added, so mouseClicked only runs when action is set.
    if (clickContext != null){
      setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      addMouseListener(this);
      action = clickContext;
    }

  }

  /**
   * super.paint is not called, so only the gradient and the text are drawn. The text always starts
   * 10 pixels from the left, whatever alignment was passed in.
   */
  public void paint(Graphics g){
    Graphics2D g2d = (Graphics2D)g;
    Paint oldPaint = g2d.getPaint();
    Paint b = new GradientPaint(new Point2D.Float(0, 0), SystemColor.activeCaption,
                                new Point2D.Float(getWidth(), getHeight()), SystemColor.activeCaptionText);
    g2d.setPaint(b);
    g2d.fillRect(0, 0, getWidth(), getHeight());
    g2d.setPaint(oldPaint);
    g2d.setFont(getFont());
    g2d.setColor(getForeground());

    FontMetrics fm = getFontMetrics(getFont());
    int middleY = this.getHeight() / 2;
    // Putting the baseline half the ascent below the middle roughly centres the glyphs: a height
    // of 25 and an ascent of 14 give a baseline at 12 + 7 = 19.
    g2d.drawString(getText(), 10, middleY + (fm.getAscent() / 2));

  }

  Action action = null;

  public void mouseClicked(MouseEvent e) {
    // The event's command is null, so listeners can tell it apart only by its source, the banner.
    action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
  }

  public void mousePressed(MouseEvent e) {}
  public void mouseReleased(MouseEvent e) {}
  public void mouseEntered(MouseEvent e) {}
  public void mouseExited(MouseEvent e) {}
  public void mouseDragged(MouseEvent e) {}
  public void mouseMoved(MouseEvent e) {}

}
