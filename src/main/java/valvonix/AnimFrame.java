/*
 * One frame of an animation: image id, transform code and pixel offsets.
 */
package valvonix;

public class AnimFrame {
    public int imageId;
    public byte transform;
    public short offsetX;
    public short offsetY;
}
