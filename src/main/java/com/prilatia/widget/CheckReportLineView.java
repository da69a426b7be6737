/*
 * Draws two three-point series as smooth curves with dots and number labels: the primary one in
 * primaryColor and the secondary one in warningColor. Callers store raw values through setValues
 * or resetValues, where -1 marks a missing entry. Each onDraw runs resolveDisplayValues to fill
 * primaryDisplay and secondaryDisplay, and drawChart plots those arrays while the label text still
 * comes from the raw arrays. Each curve starts at an extra leftmost point extrapolated from its
 * first two values, and both series share one vertical scale. initResources must run before any
 * drawing because it builds every Paint and size that drawChart and drawSmoothCurve use.
 */
package com.prilatia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.comm.androidutil.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 检测报告上的折线图
 */
public class CheckReportLineView extends View {

    //各类颜色值
    public int primaryColor = Color.parseColor("#ff5283FF");

    /**
     * Colors the secondary series: its dots, its labels and its curve.
     */
    public int warningColor = Color.parseColor("#FA6400");

    public int defaultColor = -1;

    //各类尺寸参数
    public int labelSize; //标签文字尺寸

    public int padding; //折线内容区域边距

    public int pointRadius; //标签圆点半径

    public int shadowRadius; //折线阴影半径

    public int dashLength; //虚辅助线线段实段长度

    public int dashGap; //虚辅助线线段虚段长度

    public PathEffect dashEffect; //虚辅助线线段效果

    public Paint linePaint;  //折线

    public Paint pointPaint; //标签圆点

    public Paint textPaint; //标签文字

    public int textSize; //文字尺寸

    public int labelOffset; //标签偏离圆点距离

    public float oneCharHalfWidth; //单个0字符半宽

    public float twoCharHalfWidth; //单个00字符半宽

    public float threeCharHalfWidth; //单个100字符半宽

    //各类数值
    public int primaryValues[] = new int[]{-1, -1, -1}; //一般数值，-1代表无效

    public int secondaryValues[] = new int[]{-1, -1, -1}; //浮动数值，-1代表无效

    /**
     * The display arrays are rewritten by resolveDisplayValues on every draw, so anything written
     * to them directly is overwritten.
     */
    public int primaryDisplay[] = new int[]{0, 0, 0}; //一般数值显示

    public int secondaryDisplay[] = new int[]{0, 0, 0}; //浮动数值显示

    public CheckReportLineView(Context context) {
        super(context);
        initResources(context, null);
    }

    public CheckReportLineView(Context context, AttributeSet attr) {
        super(context, attr);
        initResources(context, attr);
    }

    public CheckReportLineView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initResources(context, attr);
    }

    /**
     * Euclidean distance between two points; drawSmoothCurve uses it to weight where each vertex's
     * anchor lies between two edge midpoints.
     */
    public static double distance(Point p1, Point p2) {
        return Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y));
    }

    /**
     * Returns p2 + factor·(p1 − p2), so factor 0 gives p2 and factor 1 gives p1. For p1 (10, 0),
     * p2 (0, 0) and factor 0.6 the result is (6, 0), and the int casts truncate toward zero.
     */
    public static Point interpolate(Point p1, Point p2, double factor) {
        Point point = new Point();
        point.x = (int)(p2.x + factor * (p1.x - p2.x));
        point.y = (int)(p2.y + factor * (p1.y - p2.y));
        return point;
    }

    //解析数据显示
    public final void resolveDisplayValues() {
        //缺少第一个一般数值但有第二个，用第二个数值补齐
        if (primaryValues[0] == -1 && primaryValues[1] != -1) {
            // The first point repeats the second, so the curve starts flat. The secondary series
            // is shifted the same way even when its own first value is present, and the first
            // primary label still reads primaryValues[0], so it shows "0".
            primaryDisplay[0] = primaryDisplay[1] = primaryValues[1];
            primaryDisplay[2] = primaryValues[2];
            secondaryDisplay[0] = secondaryDisplay[1] = secondaryValues[1];
            secondaryDisplay[2] = secondaryValues[2];
            return;
        }
        //通常情况
        if (primaryValues[0] != -1) {
            // Reached whenever the first primary value is present; all six entries are copied as
            // they are.
            primaryDisplay[0] = primaryValues[0];
            primaryDisplay[1] = primaryValues[1];
            primaryDisplay[2] = primaryValues[2];
            secondaryDisplay[0] = secondaryValues[0];
            secondaryDisplay[1] = secondaryValues[1];
            secondaryDisplay[2] = secondaryValues[2];
            return;
        }
        //没有数据时的默认显示值
        secondaryDisplay[2] = 70;
        // Reached only when the first two primary values are both -1. This secondary set 43, 68,
        // 70 matches the guard in drawChart, so the placeholder series is not drawn.
        secondaryDisplay[1] = 68;
        secondaryDisplay[0] = 43;

        // The primary placeholder is still drawn. When all raw values are -1, its labels read "0"
        // and its curve is dashed.
        primaryDisplay[0] = 51;
        primaryDisplay[1] = 40;
        primaryDisplay[2] = 80;
    }

    /**
     * 重置数据
     */
    public void resetValues() {
        // With every entry at -1, the next draw uses the placeholder values and hides the
        // secondary series.
        setValues(-1, -1, -1, -1, -1, -1);
    }

    /**
     * 设置标签数的的数据
     */
    public void setValues(int scoreFirst, int scoreSecond, int scoreThird,
                          int percentFirst, int percentSecond, int percentThird) {
        primaryValues[0] = scoreFirst;
        primaryValues[1] = scoreSecond;
        primaryValues[2] = scoreThird;
        secondaryValues[0] = percentFirst;
        secondaryValues[1] = percentSecond;
        secondaryValues[2] = percentThird;
        // postInvalidate schedules a redraw and may be called from a non-UI thread.
        postInvalidate();
    }

    /**
     * Joins consecutive vertices with cubic Béziers whose control points are built from edge
     * midpoints. The list is treated as a closed loop when computing tangents, but only the size −
     * 1 open segments are drawn. tension moves the control points away from each vertex, and 0
     * gives straight lines. Each segment is a separate drawPath with linePaint, so a dash pattern
     * restarts on every segment.
     */
    public void drawSmoothCurve(Canvas canvas, List<Point> vertices, double tension, int lineColor,
                                float alpha) {

        final int size = vertices.size();

        // cache[i] is the midpoint of edge i → i+1. The modulo makes the last entry the midpoint
        // of the closing edge back to vertex 0, and that midpoint still shapes the tangents at the
        // first and last vertices.
        Point[] cache = new Point[size];
        for (int i = 0; i < size; i++) {
            Point v1 = vertices.get(i);
            Point v2 = vertices.get((i + 1) % size);
            cache[i] = new Point((v1.x + v2.x) / 2, (v1.y + v2.y) / 2);
        }

        Point[] center = new Point[size];
        for (int i = 0; i < size; i++) {
            Point v0 = vertices.get(i);
            Point v1 = vertices.get((i + 1) % size);
            Point v2 = vertices.get((i + 2) % size);
            double d1 = distance(v0, v1);
            double d2 = distance(v1, v2);
            // k is the share of edge i→i+1 in the two edges around vertex i+1. For edge lengths 30
            // and 10, k = 0.75, so center[i] sits three quarters of the way from cache[i] to
            // cache[i+1].
            double k = d1 / (d1 + d2);
            Point c = cache[i];
            center[i] = interpolate(cache[(i + 1) % size], c, k);
        }

        Point[] controlPointPair = new Point[2 * size];
        for (int i = 0; i < size; i++) {
            Point c = center[i];
            Point v = vertices.get((i + 1) % size);
            // Both neighbouring midpoints are shifted by the offset from center[i] to vertex i+1.
            // This moves their chord so it passes through the vertex and gives a tangent parallel
            // to the line between the midpoints.
            int shiftX = c.x - v.x;
            int shiftY = c.y - v.y;
            Point c1 = cache[i];
            Point c2 = cache[(i + 1) % size];
            Point cp0 = new Point(c1.x - shiftX, c1.y - shiftY);
            Point cp1 = new Point(c2.x - shiftX, c2.y - shiftY);
            int cpBase = 2 * i;
            // controlPointPair[2i] and [2i+1] are the incoming and outgoing control points of
            // vertex i+1. Each is placed the tension fraction of the way from the vertex to its
            // shifted midpoint.
            controlPointPair[cpBase] = interpolate(cp0, v, tension);
            controlPointPair[cpBase + 1] = interpolate(cp1, v, tension);
        }

        Path path = new Path();
        for (int i = 0; i < size - 1; i++) {
            Point v1 = vertices.get(i);
            Point v2 = vertices.get((i + 1) % size);
            int cpBase = 2 * i;
            // Segment i takes vertex i's outgoing point from index 2i − 1 and vertex i+1's
            // incoming point from index 2i. For i = 0 the index wraps to 2·size − 1, which the
            // last loop pass filled for vertex 0.
            Point cp1 = controlPointPair[(cpBase + 2 * size - 1) % (2 * size)];
            Point cp2 = controlPointPair[cpBase % (2 * size)];
            // Resetting the path keeps each drawPath to one segment; without it, earlier segments
            // would be drawn again on every pass.
            path.reset();
            path.moveTo(v1.x, v1.y);

            path.cubicTo(cp1.x, cp1.y, cp2.x, cp2.y, v2.x, v2.y);
            canvas.drawPath(path, linePaint);
        }
    }

    //画图
    public final void drawChart(int drawingWidth, int drawingHeight, int primaryDatas[],
                                int secondaryDatas[], Canvas canvas) {
        // x positions: the extrapolated point sits at the left padding edge and the three data
        // points follow at one-third steps, with the last at the right edge. With padding 36 and
        // drawingWidth 300 they are 36, 136, 236 and 336.
        int indexX0 = padding;
        int indexX1 = indexX0 + drawingWidth / 3;
        int indexX2 = indexX1 + drawingWidth / 3;
        int indexX3 = indexX0 + drawingWidth;

        //预测值
        int predictPrimaryValue = 2 * primaryDatas[0] - primaryDatas[1];
        // The extrapolated point continues the slope from the first value to the second one step
        // to the left, clamped to 0–100. For the placeholders 51, 40 it is 2·51 − 40 = 62.
        if (predictPrimaryValue > 100) {
            predictPrimaryValue = 100;
        } else if (predictPrimaryValue < 0) {
            predictPrimaryValue = 0;
        }
        int predictSecondaryValue = 2 * secondaryDatas[0] - secondaryDatas[1];
        if (predictSecondaryValue > 100) {
            predictSecondaryValue = 100;
        } else if (predictSecondaryValue < 0) {
            predictSecondaryValue = 0;
        }

        //尽量让上部和下部留一点白边不贴边
        int maxPrimaryValue = Math.max(predictPrimaryValue, Math.max(primaryDatas[0],
                Math.max(primaryDatas[1], primaryDatas[2]))) + 5;
        int minPrimaryValue = Math.min(predictPrimaryValue, Math.min(primaryDatas[0],
                Math.min(primaryDatas[1], primaryDatas[2]))) - 5;
        if (maxPrimaryValue > 100) {
            maxPrimaryValue = 100;
        }
        if (minPrimaryValue < 0) {
            minPrimaryValue = 0;
        }

        int maxSecondaryValue = Math.max(predictSecondaryValue, Math.max(secondaryDatas[0],
                Math.max(secondaryDatas[1], secondaryDatas[2]))) + 5;
        int minSecondaryValue = Math.min(predictSecondaryValue, Math.min(secondaryDatas[0],
                Math.min(secondaryDatas[1], secondaryDatas[2]))) - 5;
        if (minSecondaryValue < 0) {
            minSecondaryValue = 0;
        }
        if (maxSecondaryValue > 100) {
            maxSecondaryValue = 100;
        }

        // Each series is padded by 5 and clamped to 0–100 before the two are merged into one
        // scale. For the placeholders, primary spans 35–85 (values 40..80, predicted 62) and
        // secondary spans 13–75 (values 43..70, predicted 2·43 − 68 = 18), giving 13–85.
        int maxValue = Math.max(maxPrimaryValue, maxSecondaryValue);
        int minValue = Math.min(minPrimaryValue, minSecondaryValue);

        // Maps a value to y with maxValue at the top padding and minValue at padding +
        // drawingHeight; multiplying before dividing keeps integer precision. With range 13–85 and
        // drawingHeight 144, value 49 lands at padding + 36·144/72 = padding + 72.
        int predictPrimaryY = padding + (maxValue - predictPrimaryValue) * drawingHeight / (maxValue - minValue);

        int primaryDataY0 = padding + (maxValue - primaryDatas[0]) * drawingHeight / (maxValue - minValue);
        int primaryDataY1 = padding + (maxValue - primaryDatas[1]) * drawingHeight / (maxValue - minValue);
        int primaryDataY2 = padding + (maxValue - primaryDatas[2]) * drawingHeight / (maxValue - minValue);

        int predictSecondaryY = padding + (maxValue - predictSecondaryValue) * drawingHeight / (maxValue - minValue);
        int secondaryDataY0 = padding + (maxValue - secondaryDatas[0]) * drawingHeight / (maxValue - minValue);
        int secondaryDataY1 = padding + (maxValue - secondaryDatas[1]) * drawingHeight / (maxValue - minValue);
        int secondaryDataY2 = padding + (maxValue - secondaryDatas[2]) * drawingHeight / (maxValue - minValue);

        //先画主要数据的标签
        pointPaint.setColor(primaryColor);
        textPaint.setColor(primaryColor);
        //第一个数据点
        String text = "0";
        // Label text comes from the raw primaryValues, not from the plotted value, so a missing
        // entry shows "0" even where a filled-in or placeholder value is plotted.
        if (this.primaryValues[0] > -1) {
            text = this.primaryValues[0] + "";
        }
        canvas.drawCircle(indexX1, primaryDataY0, pointRadius, pointPaint);
        // The label is centred on the dot using a precomputed half width. labelY places it above
        // the dot when this series is higher than the other one at the same x.
        canvas.drawText(text, indexX1 - halfTextWidth(text), labelY(primaryDatas[0], secondaryDatas[0], primaryDataY0), textPaint);

        //第二个
        text = "0";
        if (this.primaryValues[1] > -1) {
            text = this.primaryValues[1] + "";
        }
        canvas.drawCircle(indexX2, primaryDataY1, pointRadius, pointPaint);
        canvas.drawText(text, indexX2 - halfTextWidth(text), labelY(primaryDatas[1], secondaryDatas[1], primaryDataY1), textPaint);

        //第三个
        text = "0";
        if (this.primaryValues[2] > -1) {
            text = this.primaryValues[2] + "";
        }
        canvas.drawCircle(indexX3, primaryDataY2, pointRadius, pointPaint);
        canvas.drawText(text, indexX3 - halfTextWidth(text), labelY(primaryDatas[2], secondaryDatas[2], primaryDataY2), textPaint);


        // pointPaint and textPaint are shared by both series, so their colors must be switched
        // before the secondary labels are drawn.
        pointPaint.setColor(warningColor);
        textPaint.setColor(warningColor);
        // The series is skipped when it is zero or negative, or when all three values equal their
        // built-in defaults (43, 68, 70).
        if (secondaryDatas[0] > 0 && !(secondaryDatas[0] == 43 && secondaryDatas[1] == 68
                && secondaryDatas[2] == 70)) {
            //浮动数值的标签
            //第一个数据点
            text = "0";
            if (this.secondaryValues[0] > -1) {
                text = this.secondaryValues[0] + "";
            }
            canvas.drawCircle(indexX1, secondaryDataY0, pointRadius, pointPaint);
            // The arguments to labelY are swapped relative to the primary labels. At any x the two
            // labels therefore go to opposite sides of their dots, except when the values are
            // equal, in which case both go below.
            canvas.drawText(text, indexX1 - halfTextWidth(text), labelY(secondaryDatas[0], primaryDatas[0], secondaryDataY0), textPaint);

            //第二个
            text = "0";
            if (this.secondaryValues[1] > -1) {
                text = this.secondaryValues[1] + "";
            }
            canvas.drawCircle(indexX2, secondaryDataY1, pointRadius, pointPaint);
            canvas.drawText(text, indexX2 - halfTextWidth(text), labelY(secondaryDatas[1], primaryDatas[1], secondaryDataY1), textPaint);

            //第三个
            text = "0";
            if (this.secondaryValues[2] > -1) {
                text = this.secondaryValues[2] + "";
            }
            canvas.drawCircle(indexX3, secondaryDataY2, pointRadius, pointPaint);
            canvas.drawText(text, indexX3 - halfTextWidth(text), labelY(secondaryDatas[2], primaryDatas[2], secondaryDataY2), textPaint);
        }

        //画一般数值折线，数据不全时用虚线
        linePaint.setColor(primaryColor);
        // Dashing depends only on missing primary values, and the same choice is applied to the
        // secondary curve below.
        boolean hasVirtual = primaryValues[0] == -1 || primaryValues[1] == -1 || primaryValues[2] == -1;
        if (hasVirtual) {
            linePaint.setPathEffect(dashEffect);
            // setAlpha must come after setColor, because setColor also replaces the alpha; 75 out
            // of 255 fades the dashed line.
            linePaint.setAlpha(75);
        } else {
            linePaint.setPathEffect(null);
            linePaint.setAlpha(255);
        }
        // The shadow is offset downward by shadowRadius and uses the primary color.
        linePaint.setShadowLayer(shadowRadius, 0f, shadowRadius, primaryColor);
        List<Point> ps = new ArrayList<>();
        ps.add(new Point(indexX0, predictPrimaryY));
        ps.add(new Point(indexX1, primaryDataY0));
        ps.add(new Point(indexX2, primaryDataY1));
        ps.add(new Point(indexX3, primaryDataY2));
        drawSmoothCurve(canvas, ps, 0.6, primaryColor, 0f);

        linePaint.setColor(warningColor);
        // Cleared so that only the primary curve casts a shadow.
        linePaint.clearShadowLayer();
        if (hasVirtual) {
            linePaint.setPathEffect(dashEffect);
            linePaint.setAlpha(75);
        } else {
            linePaint.setPathEffect(null);
            linePaint.setAlpha(255);
        }
        ps.clear();
        ps.add(new Point(indexX0, predictSecondaryY));
        ps.add(new Point(indexX1, secondaryDataY0));
        ps.add(new Point(indexX2, secondaryDataY1));
        ps.add(new Point(indexX3, secondaryDataY2));
        // Same guard as for the secondary labels, so the curve and its labels appear or disappear
        // together.
        if (secondaryDatas[0] > 0 && !(secondaryDatas[0] == 43 && secondaryDatas[1] == 68
                && secondaryDatas[2] == 70)) {
            drawSmoothCurve(canvas, ps, 0.6, warningColor, 0f);
        }
    }

    /**
     * Returns a text baseline. It is labelOffset above the dot when primaryValue is greater;
     * otherwise it is a full textSize plus dashGap below the dot, since drawText positions text by
     * its baseline. A tie goes below.
     */
    public final float labelY(int primaryValue, int secondaryValue, float pointY) {
        //数字在点的上方
        if (primaryValue > secondaryValue) {
            return pointY - labelOffset;
        }
        //数字在点的下方
        return pointY + textSize + dashGap;
    }

    /**
     * The widths for 1, 2 and 3 or more characters come from initResources; any longer text also
     * uses the three-character width.
     */
    public final float halfTextWidth(String text) {
        if (text.length() == 0) {
            return 0;
        } else if (text.length() == 1) {
            return oneCharHalfWidth;
        } else if (text.length() == 2) {
            return twoCharHalfWidth;
        } else {
            return threeCharHalfWidth;
        }
    }

    //初始化资源信息
    public final void initResources(Context context, AttributeSet attr) {
        // Software layer, because setShadowLayer on non-text drawing is not rendered with hardware
        // acceleration on older Android versions.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        //尺寸
        labelSize = DensityUtil.dip2px(context, 10);

        shadowRadius = DensityUtil.dip2px(context, 8);
        dashLength = DensityUtil.dip2px(context, 4);
        pointRadius = DensityUtil.dip2px(context, 3);
        dashGap = DensityUtil.dip2px(context, 2);
        textSize = labelSize;
        labelOffset = labelSize / 2;
        padding = DensityUtil.dip2px(context, 12);

        // The interval array alternates on and off lengths; phase 1 shifts the start of the
        // pattern by one pixel.
        dashEffect = new DashPathEffect(new float[]{dashLength, dashGap, dashLength, dashGap}, 1f);

        //各类画笔
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        // Stroke width is 4 raw pixels and, unlike the other sizes, is not passed through
        // DensityUtil.dip2px.
        linePaint.setStrokeWidth(4);

        pointPaint = new Paint();
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);

        // Measured after the text size and bold typeface are set, so the half widths match the
        // drawn labels. Every label is centred with these fixed widths rather than by measuring
        // its own text.
        oneCharHalfWidth = textPaint.measureText("0") / 2f;
        twoCharHalfWidth = textPaint.measureText("00") / 2f;
        threeCharHalfWidth = textPaint.measureText("100") / 2f;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The drawing area is the view size minus padding on both sides; dots and labels at the
        // outer points extend into that padding.
        int drawingWidth = getWidth() - 2 * padding;
        int drawingHeight = getHeight() - 2 * padding;
        //绘图区域过小时不绘制
        if (drawingWidth < 20 || drawingHeight < 20) {
            return;
        }
        // Display values are derived again on every frame, so setValues only needs to store raw
        // values and request a redraw.
        resolveDisplayValues();
        drawChart(drawingWidth, drawingHeight, primaryDisplay, secondaryDisplay, canvas);
    }
}
