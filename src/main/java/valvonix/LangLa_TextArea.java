/*
 * A multi-line text box. The text is word-wrapped into lines by font slot 0 at width - 10, and the
 * cursor is held as a line (lineIndex) plus a column in that line (xLine). Each edit joins the
 * wrapped lines back into one string, changes it at the cursor's flat offset, re-wraps it through
 * setText, and maps the offset back to a line and column in setTextAtCursor. handleKey applies
 * typed characters or key codes each frame, onHit places the cursor from a tap and opens Binary2's
 * text box, and drawContent paints the visible lines through the scroll list with a blinking
 * cursor. While the text is empty, lines holds the wrapped hint instead.
 */
package valvonix;

public class LangLa_TextArea extends mTextBox
{

    /**
     * A one-line box uses 18-pixel lines and any other count uses 14-pixel lines, and the height
     * adds 4 pixels, so 3 lines give 14 * 3 + 4 = 46. The scroll list covers exactly the lines,
     * and the closing setText("") fills lines with the wrapped hint.
     */
    public LangLa_TextArea(int x, int y, int w, String title, LangLa_Form action, int actionKey, int nlines)
    {
        super(x, y, w, title, action, -11, 0);
        hint = title;
        parent = action;
        actionId = -11;
        int hy = 14;
        if(nlines == 1)
            hy = 18;
        numLines = nlines;
        lineHeight = hy;
        setXY(x, y);
        setSize(w, hy * nlines + 4);
        list = new LangLa_ScrollList((byte) 1, 0, 2, width, hy * nlines, hy, nlines);
        lines = mFont.splitLinesArray(mFont.fontSlot0, title, width - 10);
        setText("");
    }

    /**
     * Flat offset of the start of the cursor's line: each earlier line counts its length plus one
     * separator. With lines "ab" and "cde" and lineIndex 1 the result is 3. xLine is not included;
     * insertText adds it itself.
     */
    @Override
    public int getCursorIndex()
    {
        int index = 0;
        for(int i = 0; i < lineIndex; i++)
            index += lines[i].length() + 1;

        return index;
    }

    /**
     * Empty input clears the text and column and shows the hint lines scrolled to the top.
     * Otherwise lines is re-wrapped from the text, and the scroll list is resized and moved to
     * lineIndex. lineIndex itself is not checked here; handleKey clamps it afterwards and
     * setTextAtCursor reassigns it.
     */
    @Override
    public void setText(String str)
    {
        if(str.equals(""))
        {
            xLine = 0;
            text = "";
            lines = mFont.splitLinesArray(mFont.fontSlot0, hint, width - 10);
            list.index = 0;
            list.clampIndex();
        } else
        {
            text = str;
            if(!str.equals(""))
            {
                lines = mFont.splitLinesArray(mFont.fontSlot0, str, width - 10);
                list.index = lineIndex;
                updateScrollBar();
                list.clampIndex();
            } else
            {
                lines = mFont.splitLinesArray(mFont.fontSlot0, hint, width - 10);
                list.index = 0;
                list.clampIndex();
            }
        }
    }

    /**
     * Replaces the text between line start + indexPlus and line start + xLine with str, then sets
     * the column to newxLine. A column past the end of the current line moves to the next line
     * after subtracting the line's length plus one, so newxLine 7 on a 5-character line becomes
     * column 1 of the next line.
     */
    @Override
    public void insertText(String str, int indexPlus, int newxLine)
    {
        if(str.equals(""))
        {
            xLine = 0;
            text = "";
            lines = mFont.splitLinesArray(mFont.fontSlot0, hint, width - 10);
            list.index = 0;
            list.clampIndex();
        } else
        {
            String txt1 = text.substring(0, getCursorIndex() + indexPlus);
            String txt2 = text.substring(getCursorIndex() + xLine, text.length());
            text = txt1 + str + txt2;
            if(!text.equals(""))
            {
                lines = mFont.splitLinesArray(mFont.fontSlot0, text, width - 10);
                xLine = newxLine;
                if(xLine > lines[lineIndex].length())
                {
                    xLine -= lines[lineIndex].length() + 1;
                    lineIndex++;
                }
                list.index = lineIndex;
                updateScrollBar();
                list.clampIndex();
            } else
            {
                lines = mFont.splitLinesArray(mFont.fontSlot0, hint, width - 10);
                list.index = 0;
                list.clampIndex();
            }
        }
    }

    /**
     * Truncates to maxLength first. With inputType 2 the text is replaced by its parsed int, so
     * "007" becomes "7", while "12a" or null becomes empty.
     */
    private String filterText(String txt)
    {
        if(txt != null && txt.length() > maxLength)
            txt = txt.substring(0, maxLength);
        // input type 2 accepts numbers only
        if(inputType == 2)
            try
            {
                txt = Integer.parseInt(txt) + "";
            }
            catch(Exception ex)
            {
                txt = "";
            }
        return txt;
    }

    private void setTextAtCursor(String text, int index)
    {
        text = filterText(text);
        setText(text);
        for(int i = 0; i < lines.length; i++)
        {
            String line = lines[i];
            if(i < lines.length - 1 && !line.endsWith(" "))
                line += " ";
            if(index < line.length())
            {
                lineIndex = i;
                xLine = index;
                break;
            }
            index -= line.length();
            lineIndex = i;
            xLine = line.length();
        }

    }

    /**
     * With about false the character at the cursor is removed; with about true, the one before it.
     * Both rebuild the full text by joining the lines, re-adding the joining space to every line
     * but the last, and take the new offset as the lengths of earlier lines plus the column. Empty
     * text is left alone. Any exception, such as a forward delete at the end of the last line, is
     * swallowed and the text stays as it was.
     */
    @Override
    protected void deleteChar(boolean about)
    {
        try
        {
            if(text.equals(""))
                return;
            if(!about)
            {
                int index = 0;
                String res = "";
                String parts[] = {
                    ""
                };
                if(text.length() > 0)
                    parts = lines;
                for(int i = 0; i < parts.length; i++)
                {
                    String line = parts[i];
                    if(i < parts.length - 1 && !line.endsWith(" "))
                        line += " ";
                    if(lineIndex == i)
                    {
                        line = line.substring(0, xLine) + line.substring(xLine + 1, line.length());
                        index += xLine;
                    } else
                    if(i < lineIndex)
                        index += line.length();
                    res += line;
                }

                setTextAtCursor(filterText(res), index);
            } else
            {
                int index = 0;
                String res = "";
                String parts[] = {
                    ""
                };
                if(text.length() > 0)
                    parts = lines;
                for(int i = 0; i < parts.length; i++)
                {
                    String line = parts[i];
                    if(i < parts.length - 1 && !line.endsWith(" "))
                        line += " ";
                    if(lineIndex == i)
                    {
                        // At column 0 this line loses nothing, yet the offset still drops by one
                        // before being floored at zero below.
                        if(xLine > 0)
                            line = line.substring(0, xLine - 1) + line.substring(xLine, line.length());
                        index += xLine - 1;
                    } else
                    if(i < lineIndex)
                        index += line.length();
                    res += line;
                }

                if(index < 0)
                    index = 0;
                setTextAtCursor(res, index);
            }
        }
        catch(Exception exception) { }
    }

    /**
     * Inserts str into the joined text at the cursor and puts the offset just after it. Typing "x"
     * at column 2 of the first line gives offset 3, before the text is filtered and re-wrapped.
     */
    private void insertAtCursor(String str)
    {
        int index = 0;
        String res = "";
        String parts[] = {
            ""
        };
        if(text.length() > 0)
            parts = lines;
        for(int i = 0; i < parts.length; i++)
        {
            String line = parts[i];
            if(i < parts.length - 1 && !line.endsWith(" "))
                line += " ";
            if(lineIndex == i)
            {
                line = line.substring(0, xLine) + str + line.substring(xLine, line.length());
                index += xLine + str.length();
            } else
            if(i < lineIndex)
                index += line.length();
            res += line;
        }

        setTextAtCursor(res, index);
    }

    /**
     * A polled character comes first; 0x80000000 means there is none, and then input.keyCode is
     * read as a key code, where the same value again means no key. ktype is 1 for a key code and 2
     * when the text may have changed. The finally block re-wraps the text and clamps the cursor
     * for both, but clears input's keys only for 2, and it also runs after the early returns of
     * the jump keys.
     */
    @Override
    public void handleKey()
    {
        int ktype = 0;
        try
        {
            int keyPressed = input.pollChar();
            if(keyPressed == 0x80000000)
            {
                keyPressed = input.keyCode;
                if(keyPressed == 0x80000000)
                    return;
                ktype = 1;
                if(keyPressed == 10)
                {
                    parent.dispatchAction(actionId, null, this);
                    input.clearKeys();
                } else
                if(keyPressed == 127)
                {
                    ktype = 2;
                    deleteChar(false);
                } else
                if(keyPressed == 3)
                {
                    // jump to the start of the text
                    lineIndex = 0;
                    xLine = 0;
                    return;
                } else
                if(keyPressed == 132)
                {
                    // jump to the end of the text
                    lineIndex = lines.length - 1;
                    xLine = lines[lineIndex].length();
                    return;
                }
                if(keyPressed == 8 || keyPressed == -8 || keyPressed == 204)
                {
                    ktype = 2;
                    deleteChar(true);
                } else
                if(keyPressed >= 32 && keyPressed != 127)
                {
                    if(text.length() > 0 && text.length() < maxLength)
                        insertAtCursor(String.valueOf((char)keyPressed));
                    ktype = 2;
                }
                // lastKey is reset for every key code and set again only when none of the branches
                // below takes the key.
                lastKey = 0x80000000;
                if(input.keys[4])
                {
                    if(xLine > 0)
                        xLine--;
                    else
                    if(lineIndex > 0)
                    {
                        lineIndex--;
                        xLine = lines[lineIndex].length();
                    }
                } else
                if(input.keys[6])
                {
                    if(xLine < lines[lineIndex].length())
                        xLine++;
                    else
                    if(lineIndex < lines.length - 1)
                    {
                        lineIndex++;
                        xLine = 0;
                    }
                } else
                if(input.keys[2])
                {
                    lineIndex--;
                } else
                if(input.keys[8])
                {
                    lineIndex++;
                } else
                if(keyPressed == 19)
                {
                    deleteChar(true);
                    ktype = 2;
                } else
                {
                    lastKey = keyPressed;
                }
            } else
            {
                // A polled character is treated as typed text: 127 deletes forward, backspace
                // deletes back, 22 is ignored, and any other character is inserted while the text
                // is shorter than maxLength.
                ktype = 2;
                char chr = (char)keyPressed;
                if(keyPressed != 22)
                {
                    if(chr == '\177')
                    {
                        deleteChar(false);
                    } else
                    if(chr == '\b')
                    {
                        deleteChar(true);
                    } else
                    if(text.length() >= 0)
                    {
                        if(text.length() < maxLength)
                            insertAtCursor(String.valueOf(chr));
                    }
                }
            }
        }
        catch(Exception exception) { }
        finally
        {
            if(ktype == 2)
            {
                setText(text);
                clampCursor();
                input.clearKeys();
            } else
            if(ktype == 1)
            {
                setText(text);
                clampCursor();
            }
        }
    }

    /**
     * Keeps lineIndex within 0 to lines.length - 1 and xLine within 0 to the current line's
     * length, so column 9 on a 4-character line becomes 4.
     */
    private void clampCursor()
    {
        if(lineIndex <= 0 || lines == null)
            lineIndex = 0;
        if(lineIndex >= lines.length)
            lineIndex = lines.length - 1;
        if(xLine <= 0)
            xLine = 0;
        if(xLine >= lines[lineIndex].length())
            xLine = lines[lineIndex].length();
    }

    /**
     * Resizes the scroll list to the current line count at lineHeight, keeping its direction.
     */
    @Override
    protected void updateScrollBar()
    {
        list.setLayout(list.dir, lineHeight, lines.length);
    }

    @Override
    public void resetScroll()
    {
        list.update();
    }

    /**
     * Only zone -1001 is handled. With empty text a tap opens the text box at once. Otherwise,
     * when the list reports a clicked line, the cursor moves to that line and the column under the
     * tap before the box opens. xx is shifted by 5 to match the text's left inset in drawContent.
     */
    @Override
    public void onHit(LangLa_TouchZone pointer, int xx, int yy)
    {
        xx -= 5;
        try
        {
            switch(pointer.id)
            {
            case -1001: 
                if(text.equals(""))
                {
                    Binary2.showTextBox(this, text, hint, maxLength, inputType, false);
                    break;
                }
                if(pointer.target.clickedIndex >= 0)
                {
                    lineIndex = pointer.target.clickedIndex;
                    String line = lines[lineIndex];
                    int lastx = 0;
                    // place the cursor at the character under the pointer
                    for(int i = 0; i < line.length(); i++)
                    {
                        int lst = lastx;
                        // Boundary i lies halfway through character i, and a tap between the
                        // previous boundary and this one puts the cursor before character i. With
                        // 6-pixel characters, x 2 gives column 0 and x 5 gives column 1. A tap
                        // past every boundary puts the cursor at the end of the line.
                        lastx = mFont.getTextWidth(mFont.fontSlot0, line.substring(0, i)) + mFont.getTextWidth(mFont.fontSlot0, "" + line.charAt(i)) / 2;
                        if(xx >= lst && xx <= lastx)
                        {
                            xLine = i;
                            break;
                        }
                        if(i == line.length() - 1)
                            xLine = line.length();
                    }

                    Binary2.showTextBox(this, text, hint, maxLength, inputType, false);
                }
                break;
            }
        }
        catch(Exception e)
        {
            Utlis.println(e);
        }
    }

    @Override
    public void drawContent(Graphics g)
    {
        if(focused)
            g.setTint(-3089954);
        drawFrame(g, 0, 0, width, height, -14, 84, 5, 1, 1);
        g.clearTint();
        drawSkin(g, list);
        if(!text.equals(""))
        {
            for(int i = 0; i < lines.length; i++)
                if(list.isVisibleIndex(i))
                    mFont.drawText(mFont.fontSlot0, g, lines[i], 6, lineHeight / 2 + i * lineHeight - 1, 0, -1, -16777216);

        } else
        if(!focused)
        {
            for(int i = 0; i < lines.length; i++)
                if(list.isVisibleIndex(i))
                    mFont.drawText(mFont.fontSlot0, g, lines[i], 6, lineHeight / 2 + i * lineHeight - 1, 0, -4738643, 0);

        }
        // blinking cursor
        if(focused && DataCenter.gI().frameCount % 20 > 15)
        {
            // The cursor shows in 4 of every 20 frames (remainders 16 to 19) as a 1-by-16 bar, 6
            // pixels right of the width of the text before the column. Any failure, such as a
            // column beyond the line, just skips it.
            try
            {
                g.setColor(11382189);
                String line = lines[lineIndex];
                int sx1 = mFont.getStringWidth(mFont.fontSlot0, line.substring(0, xLine));
                if(sx1 < 0)
                    sx1 = 0;
                g.fillRect(sx1 + 1 + 5, lineIndex * lineHeight + lineHeight / 2 - 7 - 1, 1, 16);
            }
            catch(Exception ig) { }
        }
        // Leaves the clip at the full screen and the origin at the box's position for whatever
        // draws next.
        setClipToScreen(g);
    }

    /**
     * Line count and per-line pixel height chosen in the constructor; lineHeight also sets the
     * scroll list's step and each line's y position.
     */
    private int numLines;
    private int lineHeight;
    /**
     * Wrapped lines of the text, or of the hint while the text is empty; lineIndex indexes into
     * this array.
     */
    private String lines[];
}
