/*
 * Static helpers for the client's images, drawing and text input. Images load through
 * openInternal, then Utlis.decode and mImage.fromBytes, and are rescaled to the current zoom by
 * scaleImage, which releases its input. Tinting and outlining build new images from pixel writes
 * and pixmap copies. All of these go through putPixel and the drawPixmap* helpers, which share one
 * lock and set the target's blending under it unless noLock is set. The class also opens
 * text-input dialogs chosen by a config byte, releases image collections, and holds vowel and tone
 * lookup tables.
 */
package valvonix;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

public class Binary2{
	/**
	 * Five entries, one for each column of toneTable.
	 */
	private static int []toneCodes = { '\u0300', '\u0301', '\u0303', '\u0309', '\u0323' };
    /**
     * Twelve entries, one for each row of toneTable.
     */
    private static char [] vowels = { 'a', '\u0103', '\u00e2', 'e', '\u00ea', 'i', 'y', 'o', '\u00f4', '\u01a1', 'u', '\u01b0' };
    /**
     * Row i corresponds to vowels[i] and column j to toneCodes[j], so the table is 12 by 5 to
     * match those arrays.
     */
    private static char[][] toneTable = {
        { '\u00e0', '\u00e1', '\u00e3', '\u1ea3', '\u1ea1' },
        { '\u1eb1', '\u1eaf', '\u1eb5', '\u1eb3', '\u1eb7' },
        { '\u1ea7', '\u1ea5', '\u1eab', '\u1ea9', '\u1ead' },
        { '\u00e8', '\u00e9', '\u1ebd', '\u1ebb', '\u1eb9' },
        { '\u1ec1', '\u1ebf', '\u1ec5', '\u1ec3', '\u1ec7' },
        { '\u00ec', '\u00ed', '\u0129', '\u1ec9', '\u1ecb' },
        { '\u1ef3', '\u00fd', '\u1ef9', '\u1ef7', '\u1ef5' },
        { '\u00f2', '\u00f3', '\u00f5', '\u1ecf', '\u1ecd' },
        { '\u1ed3', '\u1ed1', '\u1ed7', '\u1ed5', '\u1ed9' },
        { '\u1edd', '\u1edb', '\u1ee1', '\u1edf', '\u1ee3' },
        { '\u00f9', '\u00fa', '\u0169', '\u1ee7', '\u1ee5' },
        { '\u1eeb', '\u1ee9', '\u1eef', '\u1eed', '\u1ef1' }
    };
	public static String resourcePath(String fileName) {
		// dataPath is concatenated directly with no separator; for example "map1" becomes dataPath
		// + "map1.valvonix".
		return Binary.dataPath + fileName + ".valvonix";
	}
	
	public static String resourcePathWithExt(String path, String ext) {
		return Binary.dataPath + path + "." + ext;
	}
	
	public static Reader openInternal(String path) {
		// The first character is dropped, so callers pass a leading slash, as loadImage does with
		// "/" + path; an empty path throws StringIndexOutOfBoundsException.
		String temp = path.substring(1);
		Reader reader = new Reader((InputStream) Utlis.internal(temp).read());
		return reader;
	}
	
	private static mImage tintImage(mImage img, int color) {
		// Works on a copy so the source image is unchanged, and copies even for -1, so every
		// result can be released by the caller.
		mImage cloned = mImage.cloneImage(img,0,0,img.width,img.height,0);
		if(color == -1) return cloned; // Không đổi màu
		Color tint = new Color();
		// The tint is read as ARGB, while the pixels below are read as RGBA; the tint's own alpha
		// is overwritten for each pixel.
		Color.argb8888ToColor(tint, color);
		Color original = new Color();
		int p;
		// x walks rows and y walks columns, hence getPixel(y, x). Fully transparent pixels are
		// skipped; every other pixel takes the flat tint colour but keeps its own alpha, so the
		// shape and soft edges survive.
		for(int x = 0; x < cloned.height; x++) {
			for(int y = 0; y < cloned.width; y++) {
				p = cloned.pixmap.getPixel(y, x);
				Color.rgba8888ToColor(original, p);
				if(original.a > 0) {
					tint.a = original.a;
					p = Color.rgba8888(tint);
					putPixel(cloned,y,x,p);
				}
			}
		}
		return cloned;
	}
	
	public static mImage addOutline(mImage org, int color, int border) {
		boolean flag;
		// When config byte 18 is above 1, no outline is built and the shared default image is
		// returned instead.
		if (mConfig.gI().readByte(18) > 1) {
			flag = true;
		} else {
			flag = false;
		}
		if (flag) {
			return LangLa_ImageDrawer.defaultImage;
		}
		
		// A border of 0 means no outline: the result has the source size and holds only the tinted
		// copy.
		if(border == 0) {
			mImage def = org;
			mImage $result = mImage.createEmpty(def.width,def.height);
			mImage org2 = tintImage(def,color);
			drawPixmapAt($result.pixmap,org2.pixmap,0,0,Pixmap.Blending.SourceOver);
			//remove leftover
			org2.releaseResources();
			return $result;
		}else {
			mImage def = org;
			// Each side grows by 2 so that the border copy can be shifted one pixel in four
			// directions; a 10x8 image becomes 12x10. The colour copy is drawn last at (1,1) and
			// covers the four shifted copies, so only a one-pixel rim of border colour shows.
			mImage $result = mImage.createEmpty(def.width + 2,def.height + 2);
			mImage org2 = tintImage(def,border);
			mImage org3 = tintImage(def,color);
			// up
			drawPixmapAt($result.pixmap,org2.pixmap,1,0,Pixmap.Blending.SourceOver);
			// left
			drawPixmapAt($result.pixmap,org2.pixmap,0,1,Pixmap.Blending.SourceOver);
			// down
			drawPixmapAt($result.pixmap,org2.pixmap,1,2,Pixmap.Blending.SourceOver);
			// right
			drawPixmapAt($result.pixmap,org2.pixmap,2,1,Pixmap.Blending.SourceOver);
			// original color
			drawPixmapAt($result.pixmap,org3.pixmap,1,1,Pixmap.Blending.SourceOver);
			//remove leftover
			org2.releaseResources();
			org3.releaseResources();
			return $result;
		}
		
	}
	
	/**
	 * Stretches the whole source into a new image of the target size. Blending None copies alpha
	 * as is. The finally block releases the input in every case, so callers must not use it
	 * afterwards; on failure null is returned.
	 */
	public static mImage scaleImage(mImage image, int targetWidth, int targetHeight) {
		mImage scaled = null;
		try {
			scaled = mImage.createEmpty(targetWidth,targetHeight);
			drawPixmapRegion(scaled.pixmap,image.pixmap,0,0,image.width,image.height,0,0,
				targetWidth,targetHeight,Pixmap.Blending.None);
			return scaled;
		} catch(Exception e) {
			return null;
		} finally{
			image.releaseResources();
		}
	}
	
	
	public static void drawImage(Graphics g, mImage img, int x, int y, int width, int height, int sw, int sh, int transform, int anchorX, int anchorY, int anchor) {
		drawScaledImage(g, img, x, y, width, height, 0, 0, sw, sh, transform, anchorX, anchorY, anchor);
	}
	
	public static void drawScaledImage(Graphics g, mImage img, int x, int y, int width, int height, int sx, int sy, int sw, int sh, int transform, int anchorX, int anchorY, int anchor) {
		// Only the destination width and height are multiplied by zoomLevel; x, y, sw and sh pass
		// through unscaled.
		g.drawScaledRegion(img, x, y, width*DataCenter.gI().zoomLevel, height*DataCenter.gI().zoomLevel,sw,sh, transform, anchorX, anchorY, anchor);
	}
	
	/**
	 * Draws the part (sx, sy, sw, sh; units) of img at (x, y) stretched to destW x destH zoomed
	 * pixels.
	 */
	public static void drawStretched(Graphics g, mImage img, int sx, int sy, int sw, int sh, int transform, int x, int y, int destW, int destH, int anchor) {
		int zoom = DataCenter.gI().zoomLevel;
		// The source origin and size are in units and are multiplied by zoom, while destW and
		// destH are already pixels; at zoom 2, sx 3 and sw 10 become 6 and 20.
		g.drawScaledRegion(img, sx * zoom, sy * zoom, destW, destH, sw * zoom, sh * zoom, transform, x, y, anchor);
	}
	
	public static void drawScaledRect(Graphics g, int x, int y, int width, int height, int lineWidth, int lineHeight) {
		// Only the line sizes are multiplied by zoomLevel; the other values are passed as given.
		LangLa_ImageDrawer.draw(g, x, y, width,height, lineWidth*DataCenter.gI().zoomLevel, lineHeight*DataCenter.gI().zoomLevel, 0, 0, 0, 0, 20);
	}	
	
	public static void drawZoomedRect(Graphics g, int x, int y, int width, int height, int lineWidth, int lineHeight) {
		LangLa_ImageDrawer.draw(g, x, y, width,height, lineWidth*DataCenter.gI().zoomLevel, lineHeight*DataCenter.gI().zoomLevel, 0, 0, 0, 0, 20);
	}
	
	public static void drawRect(Graphics g, int x, int y, int width, int height, int lineWidth) {
		LangLa_ImageDrawer.draw(g, x, y, width, height, lineWidth, 20);
	}
	
	public static void drawRectWithAlpha(Graphics g, int x, int y, int width, int height, int lineWidth, byte alpha) {
		// alpha goes in the argument position where drawRect passes a fixed 20.
		LangLa_ImageDrawer.draw(g, x, y, width, height, lineWidth, alpha);
	}
	
	public static void drawRectIf(Graphics g, int x, int y, int width, int height, int paramA, int paramB, int paramC,int paramD) {
		// Draws only when paramA is nonzero, using paramA as the line width.
		if(paramA!=0) {
			drawScaledRect(g, x,0, width,height, paramA,20);
		}
	}
	
	/**
	 * Holds the dialog created by the latest call to showTextBox or showSimpleTextBox.
	 */
	public static LangLa_TextBoxDialog textBoxDialog;
	public static mTextBox current;
	
	public static void showTextBox(mTextBox textBox, String text, String action, int a, int b, boolean zoom) {
		current = textBox;
		// Config byte 9 picks the input route: 1 opens the platform text-input dialog, and 0 adds
		// an in-game dialog to the current screen. Other values only set current, and text and
		// action are used only by route 1.
		if(mConfig.gI().readByte(9) == 1) {
			LangLa_TextInputHandler newTextBox = new LangLa_TextInputHandler(textBox);
			com.boot.GameM.dialogTextListener.showTextInputDialog(newTextBox, action, text, "");
		}else if(mConfig.gI().readByte(9) == 0) {
			textBoxDialog = new LangLa_TextBoxDialog(DataCenter.gI().currentScreen, textBox, false, true);
			DataCenter.gI().currentScreen.addDialog(textBoxDialog);
		}
	}
	
	public static void showSimpleTextBox(mTextBox textBox, String text, String a, int b, int c) {
		// Unlike showTextBox, this ignores config byte 9, leaves current unchanged and passes
		// false as the last constructor flag.
		textBoxDialog = new LangLa_TextBoxDialog(DataCenter.gI().currentScreen, textBox, false, false);
		DataCenter.gI().currentScreen.addDialog(textBoxDialog);
	}
	
	public static mImage loadImage(String path, MainScreen parentScreen) {
		Reader r = null;
		boolean needCloseHack = false;
		try {
			needCloseHack = true;
			r = openInternal("/" + path);
			byte[] data = r.readFully();
			Utlis.decode(data);
			mImage image = mImage.fromBytes(data, 0, data.length);
			// Stored images are sized for zoom 4, and other zooms scale by zoom/4: a 40x20 image
			// at zoom 2 becomes 20x10. Multiplying before dividing keeps integer precision, and
			// scaleImage releases the unscaled image.
			if(DataCenter.gI().zoomLevel != 4) {
				image = scaleImage(image, image.width*DataCenter.gI().zoomLevel/4, image.height*DataCenter.gI().zoomLevel/4);
			}
			// Images loaded from "a", "d" or "e" are also added to MainScreen.retainedImages.
			if(path.equals("a") || path.equals("d") || path.equals("e")) {
				MainScreen.retainedImages.add(image);
			}
			needCloseHack = false;
			return image;
		} catch (Exception e) {
			// Any failure is logged and falls through to the default image after the reader is
			// closed.
			Utlis.println("not found: " + path);
			needCloseHack = false;
		}finally {
			// Exceptions from close are logged, not rethrown, so the return value stands.
			try {
				if(needCloseHack && r!=null) r.close();
			} catch (Exception e2) {
				Utlis.println(e2);
			}
			try {
				if(r!=null) r.close();
			} catch (Exception e2) {
				Utlis.println(e2);
			}
		}
		return LangLa_ImageDrawer.defaultImage;
	}
	
	public static void disposeVector(Vector toDispose) {
		try {
			// Each element is cast and released on its own, and a failure swallows only that
			// element; the vector is then cleared.
			for(int i = 0; i < toDispose.size(); i++) {
				try {
					mImage img = (mImage)toDispose.get(i);
					if(img != null) {
						img.releaseResources();
					}
				}catch(Exception e) {}
			}
			toDispose.clear();
		} catch (Exception e3) {}
	}
	
	public static void disposeHashtable(Hashtable toDispose) {
		try {
			Set keys = toDispose.keySet();
			// Only the values are released; keys are dropped when the table is cleared.
			for(Object k : keys) {
				try {
					mImage img = (mImage)toDispose.get(k);
					if(img != null) {
						img.releaseResources();
					}
				}catch(Exception e) {}
			}
			toDispose.clear();
		} catch (Exception e3) {}
	}
	
	
	public static void putPixel(mImage img, int x, int y, int color) {
		if(!noLock) {
			synchronized(lock) {
				// Blending None makes the pixel replace the old one instead of blending with it,
				// which tintImage relies on to keep the original alpha.
				img.pixmap.setBlending(Pixmap.Blending.None);
				img.pixmap.drawPixel(x, y, color);
			}
		}else {
			img.pixmap.drawPixel(x, y, color);
		}
	}
	
	public static void drawPixmapAt(Pixmap p, Pixmap src, int x, int y, Pixmap.Blending blend) {
		// A null target or source draws nothing. The whole of src is copied with its top-left
		// corner at (x, y).
		if(p==null||src==null)return;
		if(!noLock) {
			synchronized(lock) {	
				p.setBlending(blend);
				p.drawPixmap(src, x, y,0,0, src.getWidth(), src.getHeight());
			}
		}else {
			p.drawPixmap(src, x, y,0,0, src.getWidth(), src.getHeight());
		}
	}
	
	public static void drawPixmapTiled(Pixmap p, Pixmap src, int srcX, int srcY, int x, int y, int w, int h, Pixmap.Blending blend) {
		if(p==null||src==null)return;
		if(!noLock) {
			synchronized(lock) {	
				p.setBlending(blend);
				// libGDX takes the destination first, so srcX and srcY place the copy in p, while
				// x, y, w and h select the region of src.
				p.drawPixmap(src,srcX, srcY, x, y, w, h);
			}
		}else {
			p.drawPixmap(src,srcX, srcY, x, y, w, h);
		}
	}
	
	public static void drawPixmapRegion(Pixmap p, Pixmap src, int srcX, int srcY, int srcW, int srcH, int desX, int desY, int desW, int desH, Pixmap.Blending blend) {
		if(!noLock) {
			synchronized(lock) {	
				p.setBlending(blend);
				// The source region always starts at 0,0 with size srcW by srcH and is stretched
				// into the destination rectangle.
				p.drawPixmap(src, 0, 0, srcW, srcH, desX, desY, desW, desH);
			}
		}else {
			p.drawPixmap(src, 0, 0, srcW, srcH, desX, desY, desW, desH);
		}
	}
	
	
	
	// Repeats src vertically when xLim is 0, otherwise horizontally; the last copy is aligned to the end.
	public static void drawPixmapSource(Pixmap p, Pixmap src, int x, int y, int xLim, int yLim, Pixmap.Blending blend) {
		if(!noLock) {
			synchronized(lock) {
				p.setBlending(blend);
				if(xLim==0){
					// Example with y 0, yLim 25 and height 10: copies are drawn at 0 and 10; then
					// 20 + 10 >= 25, so the last copy goes to 15, overlapping, and the loop stops.
					// If yLim is below the height, the single copy starts above y.
					for(int ty = y; ty < y+yLim; ty+=src.getHeight()) {
						if(ty+src.getHeight() >= y+yLim) {
							p.drawPixmap(src, x, y+yLim-src.getHeight());
							break;
						}
						p.drawPixmap(src, x, ty);
					}
				}else{
					for(int tx = x; tx < x+xLim; tx+=src.getWidth()) {
						if(tx+src.getWidth() >= x+xLim) {
							p.drawPixmap(src, x+xLim-src.getWidth(), y);
							break;
						}
						p.drawPixmap(src, tx, y);
					}
				}		
			}
		}else {	
			if(xLim==0){
				for(int ty = y; ty < y+yLim; ty+=src.getHeight()) {
					if(ty+src.getHeight() >= y+yLim) {
						p.drawPixmap(src, x, y+yLim-src.getHeight());
						break;
					}
					p.drawPixmap(src, x, ty);
				}
			}else{
				for(int tx = x; tx < x+xLim; tx+=src.getWidth()) {
					if(tx+src.getWidth() >= x+xLim) {
						p.drawPixmap(src, x+xLim-src.getWidth(), y);
						break;
					}
					p.drawPixmap(src, tx, y);
				}
			}		
		}
	}
	
	/**
	 * Shared by every pixmap helper. With noLock true, the helpers skip both the lock and
	 * setBlending, so the target keeps whatever blending it last had.
	 */
	private static final Object lock = new Object();
	public static boolean noLock = false;
	/**
	 * These getters return the arrays themselves, so writing into them changes the shared tables.
	 */
	static char[] getVowels(){
        return Binary2.vowels;
    }
    
    static int[] getToneCodes(){
        return Binary2.toneCodes;
    }
    
    static char[][] getToneTable(){
        return Binary2.toneTable;
    }
	
}
