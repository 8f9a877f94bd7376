package valvonix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

/** Launch-time setup that depends on the data path, and the splash logo. */
public class AutoPro {
   /** The splash logo: resource/3.png (the window icons are resource/4.png to 6.png). */
   public static final String LOGO = "resource/3.png";

   /**
    * Runs once the launcher knows Binary.dataPath: makes sure the data folder exists and reads the
    * stored settings, so a broken folder shows up before the window opens.
    */
   public static void update() {
      java.io.File dir = Binary.dataDir();
      // isDirectory is checked first because mkdirs returns false for a folder that already
      // exists, which would log a false error.
      if (!dir.isDirectory() && !dir.mkdirs()) {
         Utlis.println("cannot create data folder " + dir.getAbsolutePath());
      }
      mConfig.gI();
   }

   /** Loads the splash logo; an empty 1x1 image if the file is missing. Needs the GL thread. */
   public static mImage getIconTool3() {
      try {
         FileHandle file = Gdx.files.internal(LOGO);
         if (file.exists()) {
            byte[] bytes = file.readBytes();
            mImage image = mImage.fromBytes(bytes, 0, bytes.length);
            if (image != null) {
               return image;
            }
         }
      } catch (Exception e) {
         Utlis.println(e);
      }
      // Callers always get an image, so the splash can be drawn even without the logo.
      return mImage.createEmpty(1, 1);
   }
}
