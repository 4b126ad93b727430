// Stand-in for the rorbin RadarView chart library, because no package registry here serves it.
// One data series of a radar chart: a value per vertex and the colour to draw it in.
package rorbin.q.radarview;

import java.util.ArrayList;
import java.util.List;

public final class RadarData {
    final List<Float> values;
    final int color;

    public RadarData(List<Float> values, int color) {
        this.values = new ArrayList<>(values);
        this.color = color;
    }
}
