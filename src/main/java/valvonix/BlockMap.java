/*
 * An outline of XYEntity points with stored bounds, offering a deep copy, intersection queries
 * against the segments between consecutive points, and a point-inside test.
 */
package valvonix;

import java.util.Vector;

public class BlockMap {
	public XYEntity[] arrayXY;
	public short minX;
	public short minY;
	public short maxX;
	public short maxY;

	/**
	 * A new XYEntity is built for each point, so editing the copy leaves this map unchanged.
	 */
	public BlockMap copy(){
		BlockMap map = new BlockMap();
		map.minX = minX;
		map.minY = minY;
		map.maxX = maxX;
		map.maxY = maxY;
		map.arrayXY = new XYEntity[arrayXY.length];
		for(int i = 0; i < arrayXY.length; i++){
			map.arrayXY[i] = new XYEntity();
			map.arrayXY[i].setXY(arrayXY[i].cx, arrayXY[i].cy);
		}
		return map;
	}
	
	public Vector findIntersections(XYEntity start, XYEntity end){
        Vector intersections = new Vector();
        XYEntity hit;
        // With fewer than two points no segment exists and the result is empty.
        for(int i = 0; i < arrayXY.length - 1; i++){
            if((hit = Utlis.intersectSegments(start, end, arrayXY[i], arrayXY[i + 1])) != null)
                intersections.add(hit);
        }
        return intersections;
    }

    public XYEntity findFirstIntersection(XYEntity start, XYEntity end){
        XYEntity hit;
        for(int i = 0; i < arrayXY.length - 1; i++){
            if((hit = Utlis.intersectSegments(start, end, arrayXY[i], arrayXY[i + 1])) != null)
                return hit;
        }
        return null;
    }

    public boolean containsPoint(int x, int y){
        return isPointInside(x, y, arrayXY);
    }

    private static boolean isPointInside(int x, int y, XYEntity[] points){
        int cross;
        // A point is inside only if the cross product is <= 0 for every consecutive edge. For
        // a=(0,0), b=(10,0) and p=(5,5), ap=(5,-5) and the cross is -50. Fewer than two points
        // give true, and any exception gives false.
        for(int i = 0; i < points.length - 1; i++){
            try{
                int pointa[] = {points[i].cx, points[i].cy};
                int pointb[] = {points[i + 1].cx, points[i + 1].cy};
                int ab[] = {pointb[0] - pointa[0], pointb[1] - pointa[1]};
                int ap[] = {pointb[0] - (x), pointb[1] - (y)};
                cross = ab[0]*ap[1] - ab[1]*ap[0];
                if(cross <= 0){
                    continue;
                }
                return false;
            }catch(Exception e){
                return false;
            }
        }
        return true;
    }

	@Override
	public Object clone() {
		return copy();
	}
}
