/*
 * Login screen that draws a centred logo over five sliding background panels, which tick moves on
 * every frame, and counts down the application's splash ticks during paint. Construction caps
 * config byte 18 at 1. The only menu handling exits the app on command 2002; the other hooks do
 * nothing.
 */
package valvonix;

import java.util.Vector;

public class ScreenLogin extends MainScreen {

   public static final boolean SHOW_LOGIN_SLIDE_MENU = false;

   
   private LangLa_BgSlide[] menuItems = new LangLa_BgSlide[5];

   /** The login step to show (e.g. 1000 when a panel sends the player back to the login form). */
   public int state;

   public void setState(int state) {
      this.state = state;
   }

   public ScreenLogin() {
      for(int i = 0; i < this.menuItems.length; ++i) {
         this.menuItems[i] = new LangLa_BgSlide(
            2, 1, 0, 1, i, this.menuItems.length, DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
      }

      // Values above 1 are reset to 1, and lower values are left as they are.
      if (mConfig.gI().readByte(18) > 1) {
         mConfig.gI().writeByte(18, 1);
      }

   }

   public void onShow() {
   }

   @Override
   public void onHide() {
   }

   @Override
   public void tick() {
      try {
         for(int i = 0; i < this.menuItems.length; ++i) {
            this.menuItems[i].move();
         }
      } catch (Exception e) {
         Utlis.println(e);
      }

   }

   @Override
   public void onResume() {
   }

   @Override
   public void paint(Graphics g) {
      try {
         if (AppListener.gI().splashTicks > 0) {
            // When the countdown reaches zero, onSplashDone runs and this frame draws nothing. A
            // count of 1 therefore becomes 0 and skips drawing, while a count already at 0 is left
            // untouched.
            AppListener.gI().splashTicks--;
            if (AppListener.gI().splashTicks == 0) {
               DataCenter.gI().onSplashDone();
               return;
            }
         }

         if (AppListener.logo == null) {
            // The logo is loaded once and then reused from the static field.
            AppListener.logo = AutoPro.getIconTool3();
         }

         g.drawRegion(AppListener.logo, 0, 0, AppListener.logo.width, AppListener.logo.height, 0, DataCenter.gI().widthScreen / 2, DataCenter.gI().heightScreen / 2, Graphics.getScaleX(), Graphics.getScaleY(), 3);
         // A CheckVersionScreen instance draws only the logo, without the panels.
         if (!(this instanceof CheckVersionScreen)) {
            for(int i = 0; i < this.menuItems.length; ++i) {
               this.menuItems[i].draw(g);
            }
         }
      } catch (Exception e) {
      }

   }

   @Override
   public Vector getCommands() {
      // Returns a new empty vector on each call, so this screen offers no commands.
      return new Vector();
   }

   @Override
   public void onAction(int cmd, Object obj) {
   }

   @Override
   public void onMenuItemSelected(LangLa_MenuItem menuItem, int index, int indexItem) {
      if (menuItem.commandId == 2002) {
         AppListener.gI().exit();
      }

   }

   @Override
   public void onMenuAction(int commandId, Object object, LangLa_Control showMenu2) {
   }

   @Override
   public void onDestroy() {
   }
}
