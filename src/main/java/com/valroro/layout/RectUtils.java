/*
 * Rectangle helpers: subtractRects cuts hole rectangles out of one rectangle along the horizontal
 * axis only and leaves the remaining spans in a caller-owned list, and positionComparator orders
 * rectangles by top edge, then left edge.
 */
package com.valroro.layout;

import com.valroro.iphone.FloatRect;

import java.util.ArrayList;
import java.util.Comparator;

public class RectUtils {

    /**
     * Fills target with the parts of r1 left after each hole whose rows overlap r1's; every piece
     * keeps its source's top and bottom. Example: r1 from 0 to 100, hole from 30 to 60 gives
     * pieces 0–30 and 60–100. target may end holding r1 itself when nothing cuts it.
     */
    public static void subtractRects(ArrayList<FloatRect> target, FloatRect r1, ArrayList<FloatRect> holes) {
        target.clear();
        target.add(r1);
        for(int i = 0, n = holes.size(); i < n; i++) {
            FloatRect hole = holes.get(i);
            if (   hole.top    < r1.bottom
                && hole.bottom > r1.top) {
                for ( int j = 0; j < target.size(); j++) {
                    FloatRect r2 = target.get(j);
                    float ileft = hole.left > r2.left ? hole.left : r2.left;
                    float iright = hole.right > r2.right ? r2.right : hole.right;
                    if (ileft < iright) {
                        target.remove(j);
                        // Pieces go in at j and j+1, so after j-- and the loop's j++ the scan
                        // resumes past them; with no pieces the rect that slid into j is checked
                        // next.
                        if (r2.left < ileft) {
                            FloatRect r3 = r2.copy2();
                            r3.right = ileft;
                            target.add(j, r3);
                            j++;
                        }
                        if (r2.right > iright) {
                            FloatRect r3 = r2.copy2();
                            r3.left = iright;
                            target.add(j, r3);
                            j++;
                        }
                        // Re-examine the rect that now sits at this index
                        j--;
                    }
                }
            }
        }
    }

    static Comparator<FloatRect> positionComparator = new Comparator() {
        public int comparePositions(FloatRect r1, FloatRect r2) {
            // Sorting with this puts larger top values first, then larger left values; tops 5 and
            // 10 sort as 10, 5.
            if (r1.top < r2.top) return 1;
            else if (r1.top > r2.top) return -1;
            else if (r1.left < r2.left) return 1;
            else if (r1.left > r2.left) return -1;
            return 0;
        }

        @Override
        public int compare(Object o1, Object o2) {
            return comparePositions((FloatRect) o1, (FloatRect) o2);
        }
    };
}
