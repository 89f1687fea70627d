/*
 * Draws a vertical timeline in a left margin beside two kinds of RecyclerView rows: a thin line
 * through each row and a dot at its vertical centre, coloured by the row's data. getItemOffsets
 * reserves the margin, and onDraw paints beneath the rows on every frame, walking only the
 * children currently laid out.
 */
package com.zaltenex.newclass.cspro.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.cspro.entity.CSProTodayStudyReportBean;
import com.velrono.data.server.cspro.response.CSProStudyPlanDetailRes;
import com.lorlanex.android.platform.utils.DensityUtils;

public class StudyPlanItemDecoration extends RecyclerView.ItemDecoration {

    private Paint paint;
    private int itemLeftMargin = DensityUtils.dpToPx(10);
    private int dividerColor = 0xff999999;
    /**
     * Dot radius in pixels; the constructor replaces it only when a positive radius is given.
     */
    private int circleRadius = 12;
    private int lineWidth = 1;

    public StudyPlanItemDecoration(int color, int radius) {
        paint = new Paint();
        paint.setColor(color);
        dividerColor = color;
        paint.setAntiAlias(true);
        if (radius > 0) {
            circleRadius = radius;
        }
    }

    /**
     * 设置item 左侧的间距
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Reserves 10dp on the left of every row, including rows of other types, and onDraw puts
        // the line and dots in that space.
        outRect.left += itemLeftMargin;
    }

    /**
     * 绘制左侧的时间轴线和圆点
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int childCount = parent.getChildCount();
        Rect rect = new Rect();
        rect.left = parent.getPaddingLeft();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            if (child instanceof CSProStudyPlanDetailView) {
                CSProStudyPlanDetailView csProStudyPlanDetailView = (CSProStudyPlanDetailView) child;
                final int top = child.getTop();
                final int bottom = child.getBottom();
                int height = child.getMeasuredHeight();
                // The line and dots are centred horizontally in the reserved margin.
                int x = parent.getPaddingLeft() + itemLeftMargin / 2;
                paint.setColor(dividerColor);
                float startY = top;
                // i counts attached children, not adapter positions, so the line starts at the dot
                // centre for whichever row is first on screen.
                if (i == 0) {
                    startY = top + height / 2;
                }
                // Extending lineWidth past the bottom joins this segment to the next row's.
                c.drawRect(x, startY, x + lineWidth, bottom + lineWidth, paint);

                int y = top + height / 2;
                CSProStudyPlanDetailRes.StudyPlanDetail studyPlanDetail = csProStudyPlanDetailView.getStudyPlanDetail();
                if (studyPlanDetail != null) {
                    // The dot colour depends on the row's type codes; with no detail bean, the dot
                    // keeps the divider colour set above.
                    if (studyPlanDetail.getObjType() == 2) {
                        paint.setColor(0xffaa9bfb);
                    } else {
                        if (studyPlanDetail.getResourceType() == 2) {
                            paint.setColor(0xff2ac4e5);
                        } else {
                            paint.setColor(0xff4da0ff);
                        }
                    }
                }
                c.drawCircle(x, y, circleRadius, paint);
            }

            if (child instanceof CSProStudyReportKnowledgeItemView) {
                CSProTodayStudyReportBean.KnowloegeItemBean knowloegeItemBean = ((CSProStudyReportKnowledgeItemView) child).getKnowloegeItemBean();
                if (knowloegeItemBean != null) {
                    if (knowloegeItemBean.getResourceType() == -100) {
                        // return ends the whole pass, so this row and every later child in the
                        // frame get no line or dot.
                        return;
                    }
                }

                final int top = child.getTop();
                final int bottom = child.getBottom();
                int height = child.getMeasuredHeight();
                int x = parent.getPaddingLeft() + itemLeftMargin / 2;
                paint.setColor(dividerColor);
                float startY = top;
                if (i == 0) {
                    startY = top + height / 2;
                }
                c.drawRect(x, startY, x + lineWidth, bottom + lineWidth, paint);

                int y = top + height / 2;
                if (knowloegeItemBean != null) {
                    // This row type maps resourceType 3 to the purple that the other row type uses
                    // for objType 2.
                    if (knowloegeItemBean.getResourceType() == 2) {
                        paint.setColor(0xff2ac4e5);
                    } else if (knowloegeItemBean.getResourceType() == 3) {
                        paint.setColor(0xffaa9bfb);
                    } else {
                        paint.setColor(0xff4da0ff);
                    }
                }
                c.drawCircle(x, y, circleRadius, paint);
            }

        }
    }
}
