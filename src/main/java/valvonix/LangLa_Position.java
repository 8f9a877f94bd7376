/*
 * Holds an x/y position together with the LangLa_LuckyWheel that owns it.
 */
package valvonix;

class LangLa_Position {
    public int xPos, yPos;
    LangLa_LuckyWheel owner;
    public LangLa_Position(LangLa_LuckyWheel owner, int xPos, int yPos) {
        this.owner = owner;
        this.xPos = xPos;
        this.yPos = yPos;
    }
}
