/*
 * Draws a three-axis radar chart: four nested triangles as a grid, spokes from the center, a label
 * beyond each spoke tip, and a data triangle with a dot at each vertex. onSizeChanged sets the
 * center and radius that all four drawing steps share, and setData swaps the values and redraws.
 * Axis j points at angle angleStep * j - PI/2, so axis 0 points up and, because screen y grows
 * downward, the others follow clockwise.
 */
package android.mywidget.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.comm.androidutil.DensityUtil;

public class RadarChartView extends View {
  // 定义画笔对象
  public Paint gridPaint;       // 网格画笔
  public Paint fillPaint;        // 填充画笔
  public Paint textPaint;        // 文字画笔

  // 核心配置参数
  public float radius;                   // 雷达图半径（视图大小自适应）
  public int centerX;                    // 中心点X坐标
  public int centerY;                    // 中心点Y坐标
  /**
   * axisCount, angleStep (2 PI / axisCount), labels and values must change together, since every
   * loop indexes up to axisCount - 1.
   */
  public int axisCount = 3;              // 维度数量
  public float angleStep = (float) (2 * Math.PI / 3); // 三个维度角度
  public String[] labels = {"面诊", "手诊", "舌诊"};   // 三个维度标签
  public double[] values = {1.0, 1.0, 1.0};           // 每个维度的值（0~1）
  public int pointRadius = 8;

  public RadarChartView(Context context) {
    this(context, null);
  }

  public RadarChartView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaints();
  }

  // 初始化画笔
  public final void initPaints() {
    // 网格线画笔
    gridPaint = new Paint();
    gridPaint.setAntiAlias(true);
    gridPaint.setColor(Color.LTGRAY);
    gridPaint.setStyle(Paint.Style.STROKE);
    gridPaint.setStrokeWidth(2);

    // 填充画笔
    fillPaint = new Paint();
    fillPaint.setAntiAlias(true);
    fillPaint.setColor(Color.parseColor("#9343FF"));
    fillPaint.setStyle(Paint.Style.STROKE);
    fillPaint.setStrokeWidth(5);

    // 文字画笔
    textPaint = new Paint();
    textPaint.setAntiAlias(true);
    textPaint.setTextSize(40);
    textPaint.setColor(Color.GRAY);
    textPaint.setTextAlign(Paint.Align.CENTER);
    // Replaces the default of 8 with 3 dp in pixels.
    pointRadius = DensityUtil.dip2px(getContext(),3);
  }

  /**
   * min(h, w) / 2 is integer division done before the 0.7 scale; a 600 x 501 view gets radius 250
   * * 0.7 = 175 and center (300, 250).
   */
  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    // 视图大小改变时，重新计算半径和中心点
    radius = Math.min(h, w) / 2 * 0.7f ; // 留30%边距
    centerX = w / 2;
    centerY = h / 2;
    // 关键：必须重新触发绘制
    postInvalidate();
    super.onSizeChanged(w, h, oldw, oldh);
  }

  @Override
  public void onDraw(Canvas canvas) {
    // 1. 绘制网格（4层多边形）
    drawGrid(canvas);
    // 2. 绘制坐标轴
    drawAxes(canvas);
    // 3. 绘制维度标签
    drawLabels(canvas);
    // 4. 绘制数据点和连线
    drawData(canvas);

  }

  // 绘制网格（4层多边形）
  public final void drawGrid(Canvas canvas) {
    Path gridPath = new Path();
    // 4层网格：1/4、2/4、3/4、完整半径
    float radiusStep = radius / 4;
    for (int i = 1; i <= 4; i++) {
      float currentRadius = i * radiusStep;
      gridPath.reset();

      // 绘制N边形网格（这里是三角形）
      for (int j = 0; j < axisCount; j++) {
        // With three axes the vertices sit at -90, 30 and 150 degrees: top, lower right and lower
        // left.
        float x = (float) (centerX + currentRadius * Math.cos(angleStep * j - Math.PI / 2));
        float y = (float) (centerY + currentRadius * Math.sin(angleStep * j - Math.PI / 2));
        if (j == 0) {
          gridPath.moveTo(x, y);
        } else {
          gridPath.lineTo(x, y);
        }
      }
      gridPath.close();
      canvas.drawPath(gridPath, gridPaint);
    }
  }

  // 绘制坐标轴（从中心到顶点）
  public final void drawAxes(Canvas canvas) {
    Path axesPath = new Path();
    for (int j = 0; j < axisCount; j++) {
      axesPath.reset();
      axesPath.moveTo(centerX, centerY);
      float x = (float) (centerX + radius * Math.cos(angleStep * j - Math.PI / 2));
      float y = (float) (centerY + radius * Math.sin(angleStep * j - Math.PI / 2));
      axesPath.lineTo(x, y);
      canvas.drawPath(axesPath, gridPaint);
    }
  }

  // 绘制维度标签（面诊、手诊、舌诊）
  public final void drawLabels(Canvas canvas) {
    // 测量文字高度
    Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
    float textHeight = fontMetrics.descent - fontMetrics.ascent;

    for (int j = 0; j < axisCount; j++) {
      // 计算当前角度
      float angleCos = (float) Math.cos(angleStep * j - Math.PI / 2); // X轴方向分量
      float angleSin = (float) Math.sin(angleStep * j - Math.PI / 2); // Y轴方向分量

      // 非顶部标签外移，避免被盖住
      float offset = 20;
      // Only the top label, whose sin is -1, skips the extra 20 px; the two lower labels have sin
      // 0.5.
      if(angleSin < -0.1f ) {
        offset = 0;
      }
      float textX = centerX + (radius + textHeight + offset) * angleCos;
      float textY = centerY + (radius + textHeight + offset) * angleSin;

      // 垂直方向微调：让文字自然朝向圆外
      if (angleSin > 0.1f  ) { // 底部
        textY += textHeight * 0.5f; // 下移文字高度的0.5倍（避免靠太近）
      }else if (angleSin < -0.1f ) { // 顶部
        textY += textHeight * 0.4f ; // 下移文字高度的0.4倍
      }
      canvas.drawText(labels[j], textX, textY, textPaint);
    }
  }

  // 绘制数据顶点及连线
  public final void drawData(Canvas canvas) {
    Path dataPath = new Path();
    // One paint fills the vertex dots and then, switched to STROKE, outlines the data triangle.
    fillPaint.setStyle(Paint.Style.FILL);
    // 计算每个顶点的坐标
    for (int j = 0; j < axisCount; j++) {
      // Values are used as given: 1.0 reaches the outer grid triangle and 0.5 reaches the second
      // ring.
      float currentRadius = radius * ((float) values[j]); // 按数值比例缩放
      float x = (float) (centerX + currentRadius * Math.cos(angleStep * j - Math.PI / 2));
      float y = (float) (centerY + currentRadius * Math.sin(angleStep * j - Math.PI / 2));

      if (j == 0) {
        dataPath.moveTo(x, y);
      } else {
        dataPath.lineTo(x, y);
      }
      // 绘制顶点
      canvas.drawCircle(x, y, pointRadius, fillPaint);
    }
    dataPath.close();

    fillPaint.setStyle(Paint.Style.STROKE);
    canvas.drawPath(dataPath, fillPaint);

  }

  // 对外提供设置数据的方法（0~1，1为100%）
  public void setData(double[] values) {
    // The array is stored as passed and needs at least axisCount entries.
    this.values = values;

    invalidate();
  }
}
