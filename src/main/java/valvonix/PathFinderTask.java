/*
 * This thread finds paths for MoveSmart, sharing its start and end points, search state, lock and
 * output path. Each round waits on the lock. When MoveSmart is active, it moves unwalkable start
 * or end points to the nearest walkable spot and calls MoveSmart.findPath; if that fails, it
 * builds a detour along one map block's outline. A found path is appended to MoveSmart's path,
 * which is cleared once MoveSmart is inactive. A search state of 2 aborts the detour and makes the
 * next round start without waiting.
 */
package valvonix;

import java.util.Vector;

class PathFinderTask implements Runnable {
    @Override
    public void run() {
        Vector shortestPath = null;
        // Set when a search was aborted, so the next round skips the wait and recomputes at once.
        boolean finind = false;
        while (true) {
            while (true) {
                try {
                    if (!finind) {
                        synchronized (MoveSmart.getLock()) {
                            try {
                                MoveSmart.setThreadState(1);
                                // With this very long timeout, the thread in effect sleeps until
                                // the lock is notified. State 1 is set while waiting, and state 0
                                // once a search begins.
                                MoveSmart.getLock().wait(1000000000L);
                            } catch (Exception e) {
                                Utlis.println(e);
                            }
                        }
                    } else {
                        finind = false;
                    }
                    // Waking while MoveSmart is inactive goes straight back to waiting.
                    if (!MoveSmart.isActive()) {
                        continue;
                    }
                    MoveSmart.setThreadState(0);
                    // These are local copies of the start and end points; they may be replaced by
                    // walkable points below.
                    XYEntity sourceReal = XYEntity.create(MoveSmart.getStartX(), MoveSmart.getStartY());
                    XYEntity targetReal = XYEntity.create(MoveSmart.getEndX(), MoveSmart.getEndY());
                    // If findNearestWalkable returns null, the original point is kept. Otherwise
                    // both MoveSmart's stored point and the local copy move to the result.
                    if (!Char.gI().canStandAt(MoveSmart.getStartX(), MoveSmart.getStartY())) {
                        final XYEntity bpEntity3 = Char.gI().findNearestWalkable(sourceReal, 10, true);
                        if (bpEntity3 != null) {
                            MoveSmart.setStartX(bpEntity3.cx);
                            MoveSmart.setStartY(bpEntity3.cy);
                            sourceReal = bpEntity3;
                        }
                    }
                    if (!Char.gI().canStandAt(MoveSmart.getEndX(), MoveSmart.getEndY())) {
                        final XYEntity bpEntity4 = Char.gI().findNearestWalkable(targetReal, 10, true);
                        if (bpEntity4 != null) {
                            MoveSmart.setEndX(bpEntity4.cx);
                            MoveSmart.setEndY(bpEntity4.cy);
                            targetReal = bpEntity4;
                        }
                    }
                    shortestPath = MoveSmart.findPath(sourceReal, targetReal, false);
                    if (shortestPath == null) {
                        // Sem caminho direto: tenta seguir a borda de um bloco do mapa
                        int indexCS = 0;
                        // These are the segment indexes of the chosen outline points. They carry
                        // over between blocks, but are only read when both points were found in
                        // the current block.
                        int indexCT = 0;
                        int i = 0;
                        // Blocks are tried in order. The first whose outline gives both a source
                        // and a target candidate supplies the detour.
                        while (i < GameSrc.gI().xyBlockMap.blocks.length && MoveSmart.getSearchState() != 2) {
                            XYEntity crossS = null;
                            XYEntity crossT = null;
                            // Each segment s1 to s2 offers three candidates for a point: its
                            // projection onto the segment and the segment's two vertices. A
                            // candidate is kept only if GameSrc.hasEdge is false for it. The one
                            // with the smaller Utlis.getRange2 value from the point wins, and its
                            // segment index is recorded.
                            for (int j = 0; j < ((BlockMap) GameSrc.gI().xyBlockMap.blocks[i]).arrayXY.length - 1 && MoveSmart.getSearchState() != 2; ++j) {
                                final XYEntity s1 = ((BlockMap) GameSrc.gI().xyBlockMap.blocks[i]).arrayXY[j];
                                final XYEntity s2 = ((BlockMap) GameSrc.gI().xyBlockMap.blocks[i]).arrayXY[j + 1];
                                final XYEntity per1 = Utlis.projectToSegment(sourceReal, s1, s2);
                                // The state is rechecked between steps, so an abort takes effect
                                // within one candidate.
                                if (MoveSmart.getSearchState() == 2) {
                                    break;
                                }
                                // per1 is skipped when projectToSegment gives null.
                                if (per1 != null && !GameSrc.gI().hasEdge(sourceReal, per1)) {
                                    if (crossS == null) {
                                        indexCS = j;
                                        crossS = per1;
                                    } else {
                                        final int m1 = Utlis.getRange2(sourceReal.cx, sourceReal.cy, crossS.cx, crossS.cy);
                                        final int m2 = Utlis.getRange2(sourceReal.cx, sourceReal.cy, per1.cx, per1.cy);
                                        if (m2 < m1) {
                                            crossS = per1;
                                            indexCS = j;
                                        }
                                    }
                                }
                                if (MoveSmart.getSearchState() == 2) {
                                    break;
                                }
                                if (s1 != null && !GameSrc.gI().hasEdge(sourceReal, s1)) {
                                    if (crossS == null) {
                                        crossS = s1;
                                        indexCS = j;
                                    } else {
                                        final int m3 = Utlis.getRange2(sourceReal.cx, sourceReal.cy, crossS.cx, crossS.cy);
                                        final int m4 = Utlis.getRange2(sourceReal.cx, sourceReal.cy, s1.cx, s1.cy);
                                        if (m4 < m3) {
                                            crossS = s1;
                                            indexCS = j;
                                        }
                                    }
                                }
                                if (MoveSmart.getSearchState() == 2) {
                                    break;
                                }
                                if (s2 != null && !GameSrc.gI().hasEdge(sourceReal, s2)) {
                                    if (crossS == null) {
                                        crossS = s2;
                                        indexCS = j;
                                    } else {
                                        final int m5 = Utlis.getRange2(sourceReal.cx, sourceReal.cy, crossS.cx, crossS.cy);
                                        final int m6 = Utlis.getRange2(sourceReal.cx, sourceReal.cy, s2.cx, s2.cy);
                                        if (m6 < m5) {
                                            crossS = s2;
                                            indexCS = j;
                                        }
                                    }
                                }
                                if (MoveSmart.getSearchState() == 2) {
                                    break;
                                }
                                // The target's candidates are chosen independently of the
                                // source's, so crossS and crossT may lie on different segments of
                                // the block.
                                final XYEntity per2 = Utlis.projectToSegment(targetReal, s1, s2);
                                if (per2 != null && !GameSrc.gI().hasEdge(targetReal, per2)) {
                                    if (crossT == null) {
                                        indexCT = j;
                                        crossT = per2;
                                    } else {
                                        final int m7 = Utlis.getRange2(targetReal.cx, targetReal.cy, crossT.cx, crossT.cy);
                                        final int m8 = Utlis.getRange2(targetReal.cx, targetReal.cy, per2.cx, per2.cy);
                                        if (m8 < m7) {
                                            crossT = per2;
                                            indexCT = j;
                                        }
                                    }
                                }
                                if (MoveSmart.getSearchState() == 2) {
                                    break;
                                }
                                if (s1 != null && !GameSrc.gI().hasEdge(targetReal, s1)) {
                                    if (crossT == null) {
                                        crossT = s1;
                                        indexCT = j;
                                    } else {
                                        final int m3 = Utlis.getRange2(targetReal.cx, targetReal.cy, crossT.cx, crossT.cy);
                                        final int m4 = Utlis.getRange2(targetReal.cx, targetReal.cy, s1.cx, s1.cy);
                                        if (m4 < m3) {
                                            crossT = s1;
                                            indexCT = j;
                                        }
                                    }
                                }
                                if (MoveSmart.getSearchState() == 2) {
                                    break;
                                }
                                if (s2 != null && !GameSrc.gI().hasEdge(targetReal, s2)) {
                                    if (crossT == null) {
                                        crossT = s2;
                                        indexCT = j;
                                    } else {
                                        final int m5 = Utlis.getRange2(targetReal.cx, targetReal.cy, crossT.cx, crossT.cy);
                                        final int m6 = Utlis.getRange2(targetReal.cx, targetReal.cy, s2.cx, s2.cy);
                                        if (m6 < m5) {
                                            crossT = s2;
                                            indexCT = j;
                                        }
                                    }
                                }
                            }
                            // An abort during this block sets finind, and the while condition then
                            // ends the block loop with no path.
                            if (MoveSmart.getSearchState() == 2) {
                                finind = true;
                            } else if (crossS != null && crossT != null) {
                                // The detour runs: source, its outline point, the block's vertices
                                // in between, the target's outline point, then the target.
                                shortestPath = new Vector();
                                shortestPath.addElement(sourceReal);
                                shortestPath.addElement(crossS);
                                // Vertices are added in walking order. indexCS 2 and indexCT 5 add
                                // vertices 3, 4, 5; indexCS 5 and indexCT 2 add vertices 5, 4, 3.
                                if (indexCS < indexCT) {
                                    for (int k = indexCS + 1; k <= indexCT && MoveSmart.getSearchState() != 2; ++k) {
                                        shortestPath.addElement(((BlockMap) GameSrc.gI().xyBlockMap.blocks[i]).arrayXY[k]);
                                    }
                                } else {
                                    for (int k = indexCS; k > indexCT && MoveSmart.getSearchState() != 2; --k) {
                                        shortestPath.addElement(((BlockMap) GameSrc.gI().xyBlockMap.blocks[i]).arrayXY[k]);
                                    }
                                }
                                shortestPath.addElement(crossT);
                                shortestPath.addElement(targetReal);
                                // The search stops at the first block that yields a detour.
                                break;
                            }
                            ++i;
                        }
                    }
                    if (shortestPath != null) {
                        // The path is appended rather than replaced, so anything MoveSmart already
                        // holds stays in front.
                        MoveSmart.getPath().addAll(shortestPath);
                    }
                    // While MoveSmart stays active the path is kept; otherwise it is emptied.
                    if (MoveSmart.isActive()) {
                        continue;
                    }
                    MoveSmart.getPath().clear();
                } catch (Exception e2) {
                }
            }
        }
    }
}
