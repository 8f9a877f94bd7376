/*
 * Base for controls placed inside a LangLa_Form, whose positions are relative to that form, so
 * getAbsX and getAbsY add the form's cx and cy. drawSkin records the current translation and clip
 * before it paints a scroll list. setClipToScreen restores those values and moves the origin to
 * the element, so it needs a drawSkin call earlier in the same paint, as
 * LangLa_Dropdown.drawContent does.
 */
package valvonix;

public abstract class LangLa_Element extends LangLa_Control
{

    @Override
    public int getAbsX()
    {
        // For example, a form at cx 100 and an element at cx 12 give 112.
        return ((LangLa_Form)parent).cx + cx;
    }

    @Override
    public int getAbsY()
    {
        return ((LangLa_Form)parent).cy + cy;
    }

    public void setVisible(boolean b)
    {
        visible = b;
    }

    public void setActive(boolean b)
    {
        active = b;
    }

    public boolean isActive()
    {
        return active;
    }

    public void setFocused(boolean b)
    {
        focused = b;
    }

    @Override
    public void setClipToScreen(Graphics g)
    {
        translateGraphics(g, translateX, translateY);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        g.translate(getAbsX(), getAbsY());
    }

    @Override
    public void handleKey()
    {
    }

    @Override
    public void drawSkin(Graphics g, LangLa_ScrollList skin)
    {
        try
        {
            // remember translation and clip so setClipToScreen can restore them
            translateX = g.translateX;
            translateY = g.translateY;
            clipX = g.getClipX();
            clipY = g.getClipY();
            clipWidth = g.clipWidth;
            clipHeight = g.clipHeight;
            int w = skin.width;
            int h = skin.height;
            // The painted area is capped at the clip size, so a list 200 high under a 150-high
            // clip paints 150.
            if(w > clipWidth)
                w = clipWidth;
            if(h > clipHeight)
                h = clipHeight;
            skin.paint(g, getAbsX(), getAbsY(), w, h);
        }
        catch(Exception e) { }
    }

    public LangLa_Form parent;
    public boolean focused;
    public boolean visible;
    public boolean active;
    public LangLa_widgetGroup scrollbar;
    private int translateX;
    private int translateY;
    private int clipX;
    private int clipY;
    private int clipWidth;
    private int clipHeight;
}
