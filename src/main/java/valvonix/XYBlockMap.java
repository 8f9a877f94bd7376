/*
 * Answers collision queries against a set of BlockMap areas: whether a point falls inside any of
 * them, the nearest free point found by probing outward, and the nearest surface hit straight down
 * from a point. findGroundXY tests the segments of the BlockMaps in GameSrc's skillList2 as well
 * as its own blocks.
 */
package valvonix;

import java.util.Vector;

public class XYBlockMap {

	public BlockMap[] blocks;
	
	public XYBlockMap(BlockMap[] blocks){
		this.blocks = blocks;
	}
	
	/**
	 * With null blocks no point is blocked.
	 */
	public boolean isBlocked(int x, int y){
		if (blocks != null){
			for (int b = 0; b < blocks.length; b++){
				if (blocks[b].containsPoint(x, y)){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Probes rings r = 1 to 999, trying the four axis neighbours and then the four diagonals in
	 * fixed order; if none is free, it returns the blocked start point. E.g. with (10,10) blocked
	 * and (11,10) free, it returns (11,10).
	 */
	public XYEntity findFreeXY(int x0, int y0) {
		if (!isBlocked(x0, y0)) {
			return XYEntity.create(x0, y0);
		}
		for (int r=1; r<1000; r++) {
			// Kiểm tra khu vực nhỏ quanh x0, y0
			if (!isBlocked(x0+r, y0)) {
				return  XYEntity.create(x0+r, y0);
			}
			if (!isBlocked(x0, y0+r)) {
				return  XYEntity.create(x0, y0+r);
			}
			if (!isBlocked(x0-r, y0)) {
				return  XYEntity.create(x0-r, y0);
			}
			if (!isBlocked(x0, y0-r)) {
				return  XYEntity.create(x0, y0-r);
			}
			
			if (!isBlocked(x0+r, y0+r)) {
				return  XYEntity.create(x0+r, y0+r);
			}
			if (!isBlocked(x0-r, y0+r)) {
				return  XYEntity.create(x0-r, y0+r);
			}
			
			if (!isBlocked(x0+r, y0-r)) {
				return  XYEntity.create(x0+r, y0-r);
			}
			if (!isBlocked(x0-r, y0-r)) {
				return  XYEntity.create(x0-r, y0-r);
			}
		}
		return  XYEntity.create(x0, y0);
	}
	
	public XYEntity findGroundXY(int x, int y){
		try{
			XYEntity rpPoint = XYEntity.create(x,y);
		    // Casts a vertical segment from (x,y) down to GameSrc's maxY + 10 and collects its
		    // intersections with every block shape and every skillList2 polyline.
		    XYEntity destPoint = XYEntity.create(rpPoint.cx, GameSrc.gI().maxY + 10);
		    Vector collisionPoints = new Vector();
		    if (blocks != null){
		    	for(int a = 0; a < blocks.length; a++){
		    		collisionPoints.addAll(blocks[a].findIntersections(rpPoint, destPoint));
		    	}
		    }
		    for (int a = 0; a < GameSrc.gI().skillList2.size(); a++){
		    	for (int b = 0; b < ((BlockMap) GameSrc.gI().skillList2.get(a)).arrayXY.length - 1; b++){
		    		XYEntity per;
		    		if ((per = Utlis.intersectSegments(rpPoint, destPoint, 
		    				((BlockMap) GameSrc.gI().skillList2.get(a)).arrayXY[b], 
		    				((BlockMap) GameSrc.gI().skillList2.get(a)).arrayXY[b+1])) != null){
		    			collisionPoints.add(per);
		    		}
		    	}
		    }
		    
		    // Keeps the hit with the smallest vertical distance from the start, and on ties the
		    // earlier hit wins; e.g. hits at y 150 and 130 from y 100 give 130. The result is null
		    // when there are no hits or when anything throws.
		    int mn = 0;
		    XYEntity re = null;
		    if (collisionPoints.size() > 0) {
		    	for (int c = 0; c < collisionPoints.size(); c++){
		    		if (c == 0 || Utlis.positive((int)((XYEntity)collisionPoints.get(c)).cy - (int)rpPoint.cy) < mn){
		    			mn = Utlis.positive((int)((XYEntity)collisionPoints.get(c)).cy - (int)rpPoint.cy);
		    			re = (XYEntity)collisionPoints.get(c);
		    		}
		    	}
		    }
			return re;
		}catch (Exception e) {
			return null;	
		}
	}
}
