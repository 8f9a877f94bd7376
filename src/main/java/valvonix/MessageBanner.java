/*
 * Queued texts are shown one at a time in a wrapped, centred strip at y 41. addMessage either
 * queues a text or merges it into a matching queued entry. update runs once per tick: it lays out
 * the head of the queue, scrolls its lines and drops it when its time runs out. render draws the
 * lines clipped to the strip. One shared instance holds the queue, the current entry and its
 * wrapped lines.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

/** Banner com rolagem no topo da tela para as mensagens em fila. Cada mensagem fica 50 ticks por linha (mínimo 80) e se funde com outra parecida já na fila. */
public class MessageBanner extends LangLa_Rect {

    public Vector messages = new Vector();
    public LangLa_AlertPopupEntry current;
    private String[] lines;
    private int elapsed;
    private int scrollOffset;
    private static MessageBanner instance;
    /**
     * Quando true, o próximo {@link #update()} descarta a fila e a
     * mensagem atual.
     */
    public boolean clearRequested = false;

    public static MessageBanner getInstance() {
        if (MessageBanner.instance == null) {
            MessageBanner.instance = new MessageBanner();
        }
        return MessageBanner.instance;
    }

    public void render(Graphics g) {
        int ox = g.translateX;
        int oy = g.translateY;
        translateGraphics(g, cx, cy);
        if (current != null) {
            g.setClip(0, 0, width, height);
            for (int i = 0; i < lines.length; ++i) {
                int lineY = i * (mFont.getLineHeight(current.font) + 2) +
                        mFont.getLineHeight(current.font) / 2 - scrollOffset + 2;
                // Each line takes the line height plus 2 pixels. Lines lying more than 20 pixels
                // outside the strip are skipped.
                if (-20 <= lineY && lineY <= 20 + height) {
                    mFont.drawTextWithColor(current.font, g, lines[i],
                                            width / 2, lineY, 2,
                                            current.color, -16777216);
                }
            }
            translateGraphics(g, 0, 0);
            g.setClip(0, 0, DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
        }
        translateGraphics(g, ox, oy);
    }

    private void layoutCurrent() {
        // This always lays out the head of the queue and restarts its time. Calling it again for
        // an entry already on screen therefore replays that entry from the start.
        scrollOffset = 0;
        elapsed = 0;
        current = (LangLa_AlertPopupEntry) messages.firstElement();
        width = (short) (mFont.getTextWidth(current.font, current.text));
        // Text wider than the screen width minus 140 pixels is wrapped to that width.
        if (width > DataCenter.gI().widthScreen - 140) {
            width = (short) (DataCenter.gI().widthScreen - 140);
        }
        lines = mFont.splitLinesArray(current.font, current.text, width);
        // For example, one line gets 80 ticks and three lines get 150.
        current.timer = lines.length * 50;
        if (current.timer < 80) {
            current.timer = 80;
        }
        height = (short) mFont.getLineHeight(current.font);
        height += 3;
        setXY(DataCenter.gI().widthScreen / 2 - width / 2, 41);
    }

    public void update() {
        try {
            // Pedido de limpeza: descarta a fila e a mensagem atual.
            if (clearRequested) {
                clearRequested = false;
                messages.clear();
                current = null;
            } else {
                if (current == null && messages.size() > 0) {
                    layoutCurrent();
                }
                if (current != null) {
                    ++elapsed;
                    // Every timer / lines ticks the offset starts moving, and it keeps stepping
                    // each tick until it hits a multiple of the line height plus 2. Example with 3
                    // lines, timer 150 and line height 12: moves begin at ticks 50 and 100, and
                    // each stops 14 pixels later. The offset is capped at 28.
                    if (elapsed % (current.timer / lines.length) == 0) {
                        ++scrollOffset;
                    } else if (scrollOffset % (mFont.getLineHeight(current.font) + 2) != 0) {
                        ++scrollOffset;
                    }
                    if (scrollOffset >= (lines.length - 1) * (mFont.getLineHeight(current.font) + 2)) {
                        scrollOffset = (lines.length - 1) * (mFont.getLineHeight(current.font) + 2);
                    }
                    if (elapsed == current.timer) {
                        current = null;
                        messages.removeElementAt(0);
                    }
                }
            }
        } catch (Exception ex) {}
    }

    /**
     * Queued entries are scanned in order. The first one with the same font and colour that
     * matches a merge rule absorbs the new text, and merging into entry 0 restarts its display. A
     * null font means fontSlot0.
     */
    public void addMessage(String message, mFont font, int color) {
        if (font == null) {
            font = mFont.fontSlot0;
        }
        for (int i = 0; i < messages.size(); ++i) {
            final LangLa_AlertPopupEntry msg = (LangLa_AlertPopupEntry) messages.elementAt(i);
            // ---- Fundir contagens: ambas começam com o prefixo de quantidade ----
            if (msg.font.equals(font) && msg.color == color && msg.text != null && msg.text.length() < 80
                    && msg.text.startsWith(Caption.countPrefix) && message.startsWith(Caption.countPrefix)) {
                // The number is read from one character past the end of the prefix up to the next
                // space, with dots stripped before parsing. Each longer leading part that parses
                // replaces the previous value. A token that never parses leaves 0, which becomes
                // 1.
                int prefixEnd = Caption.countPrefix.length() + 1;
                // Extrai o número principal e o sufixo de texto de ambas as mensagens
                int numA = 0, numB = 0;
                String textA, textB;
                String numStrA = "";
                // O número vai do prefixo até o primeiro espaço seguinte
                String rawA = msg.text + " ";
                // Both texts get a trailing space so each scan always meets a space, even when the
                // number ends the text.
                String rawB = message + " ";
                int spaceA;
                for (spaceA = prefixEnd; spaceA < rawA.length(); spaceA++) {
                    try {
                        numStrA = rawA.substring(prefixEnd, spaceA);
                        String cnt = replaceAll(numStrA, ".", "").trim();
                        numA = Integer.parseInt(cnt);
                    } catch (Exception ex) {
                    }
                    if (rawA.charAt(spaceA) == ' ') {
                        break;
                    }
                }
                if (numA <= 0) {
                    numA = 1;
                }
                textA = rawA.substring(spaceA).trim();
                int spaceB;
                for (spaceB = prefixEnd; spaceB < rawB.length(); spaceB++) {
                    try {
                        String cnt = replaceAll(rawB.substring(prefixEnd, spaceB), ".", "").trim();
                        numB = Integer.parseInt(cnt);
                    } catch (Exception ex) {
                    }
                    if (rawB.charAt(spaceB) == ' ') {
                        break;
                    }
                }
                if (numB <= 0) {
                    numB = 1;
                }
                textB = rawB.substring(spaceB).trim();
                // Se os textos forem iguais, soma os números; senão, acrescenta o segundo.
                String newText;
                // Example with prefix P: "P 1.200 Gold" is queued and "P 300 Gold" is added. The
                // entry becomes P, then numberFormat(1500), then Gold.
                if (textB.equals(textA)) {
                    newText = Caption.countPrefix + " " + Utlis.numberFormat(numA + numB) + " " + textB;
                } else {
                    // textos diferentes: mantém o texto do primeiro e concatena o segundo número
                    newText = msg.text + ", " + Utlis.numberFormat(numB) + " " + textB;
                }
                msg.text = newText;
                if (i == 0) {
                    layoutCurrent();
                }
                return;
            }
            // Entries with another font or colour, no text, or text of 80 characters or more are
            // never merged by the rules below.
            if (!msg.font.equals(font) || msg.color != color || msg.text == null || msg.text.length() >= 80) {
                continue;
            }
            // ---- Descarta mensagens iguais ou já contidas ----
            if (msg.text.equals(message) || msg.text.indexOf(message) >= 0) {
                if (i == 0) {
                    layoutCurrent();
                }
                return;
            }
            // ---- Fundir por prefixo compartilhado de 8 caracteres ----
            if (msg.text.length() >= 8 && message.length() >= 8
                    && message.substring(0, 8).equals(msg.text.substring(0, 8))) {
                // The first 8 characters are known to be equal, so the scan starts at index 7. The
                // new text from its first difference onward is appended. For example, "Obtained
                // Axe" plus "Obtained Bow" becomes "Obtained Axe, Bow".
                int j = 7;
                while (j < message.length() && j < msg.text.length() && message.charAt(j) == msg.text.charAt(j)) {
                    ++j;
                }
                String suffix = message.substring(j, message.length());
                msg.text = msg.text + ", " + suffix;
                if (i == 0) {
                    layoutCurrent();
                }
                return;
            }
        }
        // The head is dropped once more than 15 entries are waiting, so the queue holds at most 16
        // after the add.
        if (messages.size() > 15) {
            messages.removeElementAt(0);
        }
        messages.addElement(new LangLa_AlertPopupEntry(this, message, font, color));
    }
    /**
     * This does literal substring replacement; String.replaceAll would treat "." as a regex
     * matching any character. rep must be non-empty, because indexOf of an empty string always
     * finds a match and the loop would never end.
     */
    private static String replaceAll(final String str, final String rep, final String with) {
        final StringBuffer result = new StringBuffer();
        int t;
        String input = str;
        while ((t = input.indexOf(rep)) != -1) {
            result.append(input.substring(0, t) + with);
            input = input.substring(t + rep.length());
        }
        result.append(input);
        return result.toString();
    }
}
