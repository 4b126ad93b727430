// Stand-in for the rorbin RadarView chart library, because no package registry here serves it.
// A small radar chart: LEVELS concentric polygons, a spoke and a text per vertex, and each added
// series as a filled polygon; values run from 0 at the centre to LEVELS (or the largest value, if
// higher) at the rim.
package rorbin.q.radarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RadarView extends View {
    private static final int LEVELS = 5;

    private final List<String> vertexTexts = new ArrayList<>();
    private final List<RadarData> data = new ArrayList<>();
    private final Paint webPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RadarView(Context context) {
        this(context, null);
    }

    /**
     * The attribute set goes only to View, so chart attributes written in layout XML have no
     * effect in this stub, unlike the rorbin library, which reads its own chart attributes from
     * that set.
     */
    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        webPaint.setStyle(Paint.Style.STROKE);
        webPaint.setColor(Color.LTGRAY);
        webPaint.setStrokeWidth(density);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        dataPaint.setStrokeWidth(2 * density);
    }

    public void setVertexText(List<String> texts) {
        vertexTexts.clear();
        vertexTexts.addAll(texts);
        invalidate();
    }

    public void clearRadarData() {
        data.clear();
        invalidate();
    }

    public void addData(RadarData series) {
        data.add(series);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = vertexTexts.size();
        for (RadarData series : data) {
            count = Math.max(count, series.values.size());
        }
        if (count < 3) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - 2.5f * textPaint.getTextSize();
        if (radius <= 0) {
            return;
        }
        float max = LEVELS;
        for (RadarData series : data) {
            for (Float value : series.values) {
                max = Math.max(max, value);
            }
        }

        for (int level = 1; level <= LEVELS; level++) {
            float[] ring = new float[count];
            Arrays.fill(ring, radius * level / LEVELS);
            canvas.drawPath(polygon(cx, cy, ring), webPaint);
        }
        for (int i = 0; i < count; i++) {
            double angle = angle(i, count);
            float x = cx + (float) (radius * Math.cos(angle));
            float y = cy + (float) (radius * Math.sin(angle));
            canvas.drawLine(cx, cy, x, y, webPaint);
            if (i < vertexTexts.size()) {
                float tx = cx + (float) ((radius + textPaint.getTextSize()) * Math.cos(angle));
                float ty = cy + (float) ((radius + textPaint.getTextSize()) * Math.sin(angle));
                canvas.drawText(vertexTexts.get(i), tx, ty + textPaint.getTextSize() / 3, textPaint);
            }
        }

        for (RadarData series : data) {
            float[] lengths = new float[count];
            for (int i = 0; i < series.values.size(); i++) {
                lengths[i] = radius * Math.max(0f, series.values.get(i)) / max;
            }
            Path path = polygon(cx, cy, lengths);
            dataPaint.setColor(series.color);
            dataPaint.setStyle(Paint.Style.FILL);
            dataPaint.setAlpha(80);
            canvas.drawPath(path, dataPaint);
            dataPaint.setStyle(Paint.Style.STROKE);
            dataPaint.setAlpha(255);
            canvas.drawPath(path, dataPaint);
        }
    }

    /** Vertex 0 points straight up, the others follow clockwise. */
    private static double angle(int index, int count) {
        return -Math.PI / 2 + 2 * Math.PI * index / count;
    }

    private static Path polygon(float cx, float cy, float[] lengths) {
        Path path = new Path();
        for (int i = 0; i < lengths.length; i++) {
            float x = cx + (float) (lengths[i] * Math.cos(angle(i, lengths.length)));
            float y = cy + (float) (lengths[i] * Math.sin(angle(i, lengths.length)));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        return path;
    }
}
