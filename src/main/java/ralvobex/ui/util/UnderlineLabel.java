/*
 * A JLabel that, after normal painting, draws a horizontal line below its text, either as wide as
 * the text or across the whole label.
 */
package ralvobex.ui.util;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;

public class UnderlineLabel extends JLabel
{

    public UnderlineLabel(String text, Icon icon, int horizontalAlignment)
    {
        super(text, icon, horizontalAlignment);
    }

    public UnderlineLabel(String text, int horizontalAlignment)
    {
        super(text, horizontalAlignment);
    }

    public UnderlineLabel(String text)
    {
        super(text);
    }

    public UnderlineLabel(Icon image, int horizontalAlignment)
    {
        super(image, horizontalAlignment);
    }

    public UnderlineLabel(Icon image)
    {
        super(image);
    }

    public UnderlineLabel()
    {
    }

    public void setDrawLineFullWidth(boolean value)
    {
        drawLineFullWidth = value;
    }

    public void paint(Graphics g)
    {
        super.paint(g);
        FontMetrics fm = getFontMetrics(getFont());
        Color oldColor = g.getColor();
        // When underlineColor is null, the line takes the colour already set on the Graphics; the
        // old colour is restored afterwards.
        if (underlineColor != null)
            g.setColor(underlineColor);
        // The line sits at the font height plus spaceUnderText from the top and starts at x 0,
        // whatever the alignment or icon. A font height of 16 with the default gap of 2 puts it at
        // y 18.
        if (drawLineFullWidth)
            g.drawLine(0, fm.getHeight() + spaceUnderText, getWidth(), fm.getHeight() + spaceUnderText);
        else
            g.drawLine(0, fm.getHeight() + spaceUnderText, fm.stringWidth(getText()), fm.getHeight() + spaceUnderText);
        g.setColor(oldColor);
    }

    public int getSpaceUnderText()
    {
        return spaceUnderText;
    }

    public void setSpaceUnderText(int spaceUnderText)
    {
        this.spaceUnderText = spaceUnderText;
    }

    private boolean drawLineFullWidth = false;
    private int spaceUnderText = 2;
    private Color underlineColor = null;
}
