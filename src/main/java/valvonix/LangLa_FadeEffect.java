/*
 * A fixed effect sprite placed at another entity's position and facing that fades out: fade()
 * lowers its alpha step by step and, at zero or below, removes it from the game's effect list,
 * while paintBody draws it at the current alpha.
 */
package valvonix;

public class LangLa_FadeEffect extends Entity{
    public int alpha;
    public int direction;
    public int effectId;

    public LangLa_FadeEffect(Entity entity){
        this.setXY(entity.cx, entity.cy);
        this.direction = entity.dir;
        this.alpha = 100;
        this.effectId = 553;
    }



    @Override
    public void paintBody(Graphics g){
        g.setAlphaPercent(this.alpha);
        LangLa_ImageDrawer.drawImage(g, effectId, 0, cx, cy, 3);
        // Restores full opacity after drawing so later paints are not faded.
        g.alpha = 1.0F;
    }

    @Override
    public int getLeft(){
        return 0;
    }
    @Override
    public int getRight(){
        return 0;
    }
    @Override
    public int getTop(){
        return 0;
    }
    @Override
    public int getBottom(){
        return 0;
    }

    public void fade(){
        if (this.alpha > 0){
            // Alpha drops by 2 only when the time value is odd, so going from 100 to 0 takes 50
            // such drops, and the pace follows the clock at each call rather than the number of
            // calls.
            if (Utlis.time() % 2L == 1L){
                this.alpha -= 2;
            }

        }else {
            GameSrc.gI().effects.remove(this);
        }

    }
    @Override
    public void paintOverlay(Graphics g) {
    }

    @Override
    public String getName(){
        return null;
    }
    @Override
    public String getDetail(){
        return null;
    }
    @Override
    public String getInfo(){
        return null;
    }
    @Override
    public int getDrawOrder(){
        return 4;
    }
}
