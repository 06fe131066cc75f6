/*
 * Checks CoordTransform's conversions among WGS-84, GCJ-02 and BD-09 on one known point, in both
 * directions. It also checks that points judged outside China pass through unchanged.
 */
package com.eldero.android.platform.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CoordTransformTest {

    @Test
    public void convertsBetweenWgs84Gcj02AndBd09InsideChina() {
        // Tiananmen, WGS-84
        CoordTransform.Point gcj = CoordTransform.wgs84ToGcj02(39.9075, 116.39723);
        assertEquals(39.90890, gcj.getLat(), 0.00001);
        assertEquals(116.40347, gcj.getLng(), 0.00001);

        // The inverse from GCJ-02 is approximate, so its tolerance is ten times looser than the
        // forward conversion's.
        CoordTransform.Point back = CoordTransform.gcj02ToWgs84(gcj.getLat(), gcj.getLng());
        assertEquals(39.9075, back.getLat(), 0.0001);
        assertEquals(116.39723, back.getLng(), 0.0001);

        // the same place in BD-09 comes back to GCJ-02 (within a metre) and WGS-84
        CoordTransform.Point fromBd = CoordTransform.bd09ToGcj02(39.91524, 116.40985);
        assertEquals(gcj.getLat(), fromBd.getLat(), 0.00001);
        assertEquals(gcj.getLng(), fromBd.getLng(), 0.00001);
        // BD-09 to WGS-84 chains two approximate steps, so it is allowed 0.0005 degrees, roughly
        // 50 m.
        CoordTransform.Point wgs = CoordTransform.bd09ToWgs84(39.91524, 116.40985);
        assertEquals(39.9075, wgs.getLat(), 0.0005);
        assertEquals(116.39723, wgs.getLng(), 0.0005);
    }

    @Test
    public void pointsOutsideChinaStayUnchanged() {
        assertTrue(CoordTransform.outOfChina(48.8584, 2.2945));
        // A point in Shanghai counts as inside, so only the first point takes the unchanged path.
        assertFalse(CoordTransform.outOfChina(31.23, 121.47));
        CoordTransform.Point paris = CoordTransform.wgs84ToGcj02(48.8584, 2.2945);
        // Zero tolerance: outside China the coordinates come back exactly as given, in both
        // directions.
        assertEquals(48.8584, paris.getLat(), 0);
        assertEquals(2.2945, paris.getLng(), 0);
        CoordTransform.Point back = CoordTransform.gcj02ToWgs84(48.8584, 2.2945);
        assertEquals(48.8584, back.getLat(), 0);
        assertEquals(2.2945, back.getLng(), 0);
    }
}
