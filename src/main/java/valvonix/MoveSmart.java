/*
 * Drives step-by-step movement of the player character along a short list of waypoints held in
 * pathQueue. setTarget records a goal with the map and character position it was set from, clears
 * the old route and wakes a waiter on waitLock. findPath builds a straight, one-corner or
 * three-segment route around blocked segments. advance, called repeatedly, drops the queue head
 * and starts a move toward the next point once Char has no move pending. All state is static and
 * shared with the task started by start2 through the package-private accessors.
 */
package valvonix;

import java.util.Vector;

public class MoveSmart {
    private static Vector pathQueue = new Vector();
    private static boolean active = false;
    private static Object waitLock = new Object();
    /**
     * Handshake value for waitLock: wakeWaiter notifies only when it is 1 and otherwise overwrites
     * it with 2.
     */
    private static int waitState = 0;
    private static int stepIndex = 0;
    /**
     * Snapshot taken by setTarget along with mapId; a changed map or character position forces a
     * reset even for the same target.
     */
    private static int startX;
    private static int startY;
    private static int targetY;
    private static int targetZ;
    private static int mapId;
    private static int targetX;

    public static void start2() {
        active = true;
        pathQueue.removeAllElements();
        try {
            new Thread(new PathFinderTask()).start();
        } catch (Exception ex) {
            Utlis.println(ex);
        }
    }

    public static void stop() {
        active = false;
        pathQueue.removeAllElements();
        wakeWaiter();
    }

    private static void wakeWaiter() {
        if (waitState == 1) {
            synchronized (waitLock) {
                waitLock.notify();
            }
        } else {
            // No waiter is registered, so the request is left recorded as state 2 instead of a
            // notify that would reach nobody.
            waitState = 2;
        }
    }

    public static Vector findPath(XYEntity self, XYEntity target, boolean isEnemy) {
        Vector path = new Vector();
        if (GameSrc.gI().targetEntity == null && !SettingsTab.gI().autoTrain && !isEnemy) {
        }
        // A segment counts as clear when hasEdge returns false; a clear direct line gives the
        // two-point route [self, target].
        if (!GameSrc.gI().hasEdge(self, target)) {
            path.add(self);
            path.add(target);
            return path;
        }
        if (self.cx != target.cx && self.cy != target.cy || GameSrc.gI().hasEdge(self, target)) {
            // Tries an L-shaped route with the corner level with self under the target: self
            // (100,400) and target (300,250) turn at (300,400).
            XYEntity midUpperRight = XYEntity.create(target.cx, self.cy);
            if (!GameSrc.gI().hasEdge(self, midUpperRight) && !GameSrc.gI().hasEdge(target, midUpperRight)) {
                path.add(self);
                path.add(midUpperRight);
                path.add(target);
                return path;
            }
            // Otherwise tries the opposite corner, (100,250) in the same example.
            XYEntity midLowerLeft = XYEntity.create(self.cx, target.cy);
            if (!GameSrc.gI().hasEdge(self, midLowerLeft) && !GameSrc.gI().hasEdge(target, midLowerLeft)) {
                path.add(self);
                path.add(midLowerLeft);
                path.add(target);
                return path;
            }
            // The detour starts from the higher point (smaller cy) and lifts the horizontal leg
            // further each round.
            int bestY = self.cy;
            if (target.cy < bestY) bestY = target.cy;

            for (int i = 1; i < 200; i++) {
                bestY -= i * 10;
                XYEntity leftAnchor = XYEntity.create(self.cx, bestY);
                XYEntity rightAnchor = XYEntity.create(target.cx, bestY);
                // A blocked vertical leg ends the search with null rather than trying a higher
                // level.
                if (GameSrc.gI().hasEdge(self, leftAnchor) || GameSrc.gI().hasEdge(target, rightAnchor)) {
                    return null;
                }
                if (!GameSrc.gI().hasEdge(leftAnchor, rightAnchor)) {
                    path.add(self);
                    path.add(leftAnchor);
                    path.add(rightAnchor);
                    path.add(target);
                    return path;
                }
            }
            // After 199 failed heights the result is an empty vector, distinct from the null
            // above.
            return path;
        }
        path.add(self);
        path.add(target);
        return path;
    }

    public static void setTarget(int x, int y, int z) {
        // An identical repeat call from the same map and position does nothing unless a waiter is
        // registered (state 1).
        if (waitState == 1 || x != targetX || y != targetY || z != targetZ
                || mapId != GameSrc.gI().mapID
                || startX != Char.gI().cx
                || startY != Char.gI().cy) {
            // getEndX and getEndY expose targetY and targetZ, the second and third arguments.
            targetX = x;
            targetY = y;
            targetZ = z;
            pathQueue.removeAllElements();
            mapId = GameSrc.gI().mapID;
            startX = Char.gI().cx;
            startY = Char.gI().cy;
            active = true;
            stepIndex = 0;
            wakeWaiter();
        }
    }

    public static Vector getPathList() {
        // Returns the live queue itself, the same Vector that advance mutates.
        return pathQueue;
    }

    public static void advance() {
        if (!active) {
            pathQueue.clear();
            return;
        }
        // A null pointMove means no move is under way; only then is the head dropped and a move
        // toward the new head started.
        if (pathQueue.size() > 0 && Char.gI().pointMove == null) {
            pathQueue.removeElementAt(0);
            if (pathQueue.size() > 0) {
                XYEntity next = (XYEntity) pathQueue.firstElement();
                Char.gI().pointMove = new PointMove(next.cx, next.cy, Char.gI().speedMove, Char.gI().speedMove);
                Char.gI().startMove(Char.gI().pointMove);
                DataCenter.gI();
            }
        }
    }

    public static boolean hasPath() {
        return pathQueue.size() > 0;
    }

    // Package-private accessors
    static Object getLock() { return waitLock; }
    static int getSearchState() { return waitState; }
    static int setThreadState(int v) { return waitState = v; }
    static boolean isActive() { return active; }
    static int getStartX() { return startX; }
    static int getStartY() { return startY; }
    static int getEndX() { return targetY; }
    static int getEndY() { return targetZ; }
    static Vector getPath() { return pathQueue; }
    static int setStartX(int v) { return startX = v; }
    static int setStartY(int v) { return startY = v; }
    static int setEndX(int v) { return targetY = v; }
    static int setEndY(int v) { return targetZ = v; }
    
}
