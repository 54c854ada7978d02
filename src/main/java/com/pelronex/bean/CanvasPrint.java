/*
 * Renders a tree of DrawPrint items into a single Bitmap. draw() first creates the shared
 * TextPaint. measure() then walks nested LinearLayoutPrint items to resolve match-parent (-1),
 * wrap-content (-2) and weighted sizes. The drawing pass walks the same tree, moving the canvas
 * origin after each item so the next one lands beside or below it. Text is laid out through
 * StaticLayout in both passes, so measured and drawn heights agree, while coordinate layouts skip
 * measuring and draw each text item at its own x and y.
 */
package com.pelronex.bean;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.LinearLayout;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

/**
 * 绘制打印图片 <br/>
 * {@link #draw() }
 */
public class CanvasPrint {
    /**
     * Shared by measuring and drawing, and recreated on each draw() call, which is also the only
     * caller of measure().
     */
    private TextPaint mPaint;
    /**
     * Selects background and paint colours in draw(); the default `标签` draws white on black.
     */
    PrintBean.PrinterType printerType=PrintBean.PrinterType.标签;
    private final DrawPrint mRootLayout;

    /**
     * @param layout 绘制布局
     */
    public CanvasPrint(LinearLayoutPrint layout) {
        mRootLayout = layout;
    }
    public void setPrinterType(PrintBean.PrinterType printerType) {
        this.printerType = printerType;
    }

    public DrawPrint getRootLayout() {
        return mRootLayout;
    }

    /**
     * Only LinearLayoutPrint trees are measured; any other root keeps its preset size.
     */
    private void measure(DrawPrint layout) {
        if (layout instanceof LinearLayoutPrint) {
            linearLayoutMeasuring((LinearLayoutPrint) layout);
        }
    }

    /**
     * @return view 实际高度
     */
    private float linearLayoutMeasuring(LinearLayoutPrint layout) {
        ArrayList<DrawPrint> printItems = layout.getItems();
        // maxSize starts as the space along the main axis and shrinks by each fixed item; whatever
        // is left is split among weighted items.
        float maxSize = layout.getOrientation() == LinearLayout.HORIZONTAL ? layout.getWidth() : layout.getHeight();
        float sumWeight = 0f;
        for (int i = 0; i < printItems.size(); i++) {
            DrawPrint item = printItems.get(i);
            // First pass: in horizontal layouts weighted items only add to the weight sum, every
            // other item gets its width resolved, and in horizontal layouts that width is taken
            // from the free space.
            if (layout.getOrientation() == LinearLayout.HORIZONTAL && item.getWeight() > 0) {
                sumWeight += item.getWeight();
            } else {
                // -1: match parent, -2: wrap content
                if (item.getWidth() == -1f) {
                    item.setWidth(layout.getWidth());
                } else if (item.getWidth() == -2f) {
                    // Wrap-content width is only resolved for text, using the current paint size;
                    // other wrap-content items keep -2.
                    if (item instanceof TextPrint) {
                        TextPrint textPrint = (TextPrint) item;
                        mPaint.setTextSize(textPrint.getSize());
                        item.setWidth(mPaint.measureText(textPrint.getText()));
                    }
                }
                if (layout.getOrientation() == LinearLayout.HORIZONTAL)
                    maxSize -= item.getWidth();
            }
        }

        // maxHeight becomes the tallest child for horizontal layouts and the sum of child heights
        // for vertical ones.
        float maxHeight = 0;
        for (int i = 0; i < printItems.size(); i++) {
            DrawPrint item = printItems.get(i);
            // 根据 weight 设置 width
            if (layout.getOrientation() == LinearLayout.HORIZONTAL && sumWeight > 0 && item.getWeight() > 0) {
                // Example: width 384 with one 84-wide fixed item leaves 300, so weights 1 and 2
                // get widths 100 and 200.
                item.setWidth(item.getWeight() / sumWeight * maxSize);
            }
            // Weighted children of a vertical layout with a positive height are only counted here
            // and sized after every fixed child has been subtracted; under a -2 height they are
            // measured like fixed items.
            if (layout.getOrientation() == LinearLayout.VERTICAL && layout.getHeight() > 0 && item.getWeight() > 0) {
                sumWeight += item.getWeight();
            } else {
                // 计算高度
                if (item instanceof TextPrint) {
                    TextPrint textPrint = (TextPrint) item;
                    if (textPrint.getHeight() == -1f) {
                        textPrint.setHeight(layout.getHeight());
                    }
                    // The final text height comes from the StaticLayout built at the item's
                    // measured width.
                    textMeasuring(textPrint);
                } else if (item instanceof LinearLayoutPrint) {
                    LinearLayoutPrint linear = (LinearLayoutPrint) item;
                    if (linear.getHeight() == -1f) {
                        linear.setHeight(layout.getHeight());
                    }
                    // Recursing resolves the child's own children; for a -2 child the recursion
                    // already stores the summed height, and that height is returned for the
                    // assignment below.
                    float h = linearLayoutMeasuring(linear);
                    if (linear.getHeight() == -2f) {
                        linear.setHeight(h);
                    }
                } else if (item instanceof BmpPrint) {
                    // Images narrower than the parent by more than 10 are centred horizontally
                    // through their x offset.
                    if (item.getWidth() < layout.getWidth() - 10) {
                        item.setX((layout.getWidth() - item.getWidth()) / 2);
                    }
                }
                if (layout.getOrientation() == LinearLayout.HORIZONTAL) {
                    if (item.getHeight() > maxHeight) {
                        maxHeight = item.getHeight();
                    }
                } else {
                    maxHeight += item.getHeight();
                }
                if (layout.getOrientation() == LinearLayout.VERTICAL) {
                    maxSize -= item.getHeight();
                }
            }
        }
        // A wrap-content layout takes the height collected from its children.
        if (layout.getHeight() == -2f) {
            layout.setHeight(maxHeight);
        }
        // Example: a vertical layout of height 200 with a 40-high caption leaves maxSize 160, so a
        // single weight-1 image gets height 160.
        if (layout.getOrientation() == LinearLayout.VERTICAL && sumWeight > 0) {
            for (int i = 0; i < printItems.size(); i++) {
                DrawPrint item = printItems.get(i);
                if (item.getWeight() > 0) {
                    item.setHeight(item.getWeight() / sumWeight * maxSize);
                    if (item instanceof LinearLayoutPrint) {
                        // A nested layout is measured again so its own weighted children use the
                        // height just assigned.
                        linearLayoutMeasuring((LinearLayoutPrint) item);
                    }
                }
            }
        }

        // Returns the height stored on the layout, which a parent uses for a wrap-content child.
        return layout.getHeight();
    }

    private void textMeasuring(TextPrint view) {
        // The text size must be set on the shared paint before the layout is built, because
        // StaticLayout measures with that paint.
        mPaint.setTextSize(view.getSize());
        StaticLayout staticLayout = getStaticLayout(view);
        view.setHeight(staticLayout.getHeight());
    }


    public Bitmap draw() {
        // A fresh paint per call keeps the size, colour, stroke and path effect of an earlier draw
        // out of this one.
        mPaint = new TextPaint();
        mPaint.setStyle(Paint.Style.FILL);
        measure(mRootLayout);
        // A zero or negative height, including an unresolved -1 or -2, yields no bitmap.
        if (mRootLayout.getHeight() <= 0)
            return null;
        // The bitmap takes the root's measured size, truncated to whole pixels.
        Bitmap bitmap = Bitmap.createBitmap((int) mRootLayout.getWidth()
                , (int) mRootLayout.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // `标签` draws white on black and `小票` draws black on white; the paint colour also sets the
        // last argument when a brand code image is generated.
        switch (printerType){
            case 标签:
                canvas.drawColor(Color.BLACK);
                mPaint.setColor(Color.WHITE);
                break;
            case 小票:
                canvas.drawColor(Color.WHITE);
                mPaint.setColor(Color.BLACK);
                break;
        }

        if (mRootLayout instanceof LinearLayoutPrint) {
            LinearLayoutDrawing((LinearLayoutPrint) mRootLayout, canvas);
        } else {
            // Any root that is not a LinearLayoutPrint is cast to CoordinateLayoutPrint.
            coordinateLayoutDrawing((CoordinateLayoutPrint) mRootLayout, canvas);
        }


        return bitmap;
    }

    private void coordinateLayoutDrawing(CoordinateLayoutPrint mRootLayout, Canvas canvas) {
        ArrayList<DrawPrint> printItems = mRootLayout.getItems();
        // Every item here must be a TextPrint; its x and y go to drawText, where y is the text
        // baseline.
        for (DrawPrint printItem : printItems) {
            TextPrint textPrint = (TextPrint) printItem;
            mPaint.setTextSize(textPrint.getSize());
            canvas.drawText(textPrint.getText(), textPrint.getX(), textPrint.getY(), mPaint);
        }
    }

    /**
     * The 13-argument constructor is looked up because it takes both an ellipsis mode and
     * maxLines. When it cannot be built, a layout is made through the public API instead.
     */
    private StaticLayout getStaticLayout(TextPrint textPrint) {
        Class cls = null;
        try {
            cls = Class.forName("android.text.StaticLayout");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        Constructor localConstructor = null;
        try {
            // Looked up by exact parameter types: text, start, end, paint, width, alignment,
            // direction, spacing multiplier, spacing add, include-pad, ellipsize mode, ellipsized
            // width and max lines.
            localConstructor = cls.getConstructor(new Class[]{
                    CharSequence.class,
                    int.class,
                    int.class,
                    TextPaint.class,
                    int.class,
                    Layout.Alignment.class,
                    TextDirectionHeuristic.class,
                    float.class,
                    float.class,
                    boolean.class,
                    TextUtils.TruncateAt.class,
                    int.class,
                    int.class
            });
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        String text = textPrint.getText();
        int length = text.length();
        TextPaint paint = mPaint;
        // The wrap width is the item's measured width truncated to int.
        int width = (int) textPrint.getWidth();
        Layout.Alignment align = textPrint.getAlign();
        TextDirectionHeuristic direction = TextDirectionHeuristics.FIRSTSTRONG_LTR;
        // Text beyond the line limit is ellipsized at its end.
        TextUtils.TruncateAt truncateAt = TextUtils.TruncateAt.END;
        int maxLines = textPrint.getMaxLines();
        try {
            // Any reflection failure is printed and falls through to the public API below.
            if (localConstructor != null)
            return (StaticLayout) localConstructor.newInstance(
                            text,
                            0,
                            length,
                            paint,
                            width,
                            align,
                            direction,
                            1.0f, 0.0f, true, truncateAt, Integer.MAX_VALUE, maxLines);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // From API 23 the builder applies the same settings, maxLines included; setLineSpacing
        // takes add then multiplier, matching the 1.0f and 0.0f above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return StaticLayout.Builder.obtain(text, 0, length, paint, width)
                    .setAlignment(align)
                    .setTextDirection(direction)
                    .setLineSpacing(0.0f, 1.0f)
                    .setIncludePad(true)
                    .setEllipsize(truncateAt)
                    .setEllipsizedWidth(Integer.MAX_VALUE)
                    .setMaxLines(maxLines)
                    .build();
        }
        // Below API 23 the public constructor has no maxLines argument, so the line limit is not
        // passed.
        return new StaticLayout(text, 0, length, paint, width, align, 1.0f, 0.0f, true, truncateAt, Integer.MAX_VALUE);
    }

    /**
     * Uses the canvas translation as a cursor: each item draws at the current origin and then
     * moves it across for horizontal layouts or down for vertical ones.
     */
    private void LinearLayoutDrawing(LinearLayoutPrint layout, Canvas canvas) {
        ArrayList<DrawPrint> printItems = layout.getItems();

        for (int i = 0; i < printItems.size(); i++) {
            DrawPrint item = printItems.get(i);
            if (item instanceof TextPrint) {
                TextPrint textPrint = (TextPrint) item;
                mPaint.setTextSize(textPrint.getSize());
                StaticLayout staticLayout = getStaticLayout(textPrint);
                staticLayout.draw(canvas);
                if (layout.getOrientation() == LinearLayout.HORIZONTAL) {
                    // Horizontal text advances by the StaticLayout width, which is the wrap width
                    // passed in.
                    canvas.translate(staticLayout.getWidth(), 0);
                } else {
                    canvas.translate(0, textPrint.getHeight());
                }
            } else if (item instanceof LinearLayoutPrint) {
                LinearLayoutPrint linear = (LinearLayoutPrint) item;
                // save and restore drop the child's own translations, so only its width or height
                // is added afterwards.
                canvas.save();
                LinearLayoutDrawing(linear, canvas);
                canvas.restore();
                if (layout.getOrientation() == LinearLayout.HORIZONTAL) {
                    canvas.translate(linear.getWidth(), 0);
                } else {
                    canvas.translate(0, linear.getHeight());
                }
            } else if (item instanceof BmpPrint) {
                BmpPrint bmpPrint = (BmpPrint) item;

                // Inside a BrandCodePrint the image is regenerated from the caption text after the
                // last full-width colon, sized to the measured slot; for example "Code：ABC" gives
                // the content "ABC".
                if (layout instanceof BrandCodePrint) {
                    String[] split = ((BrandCodePrint) layout).getTextPrint().getText().split("：");
                    String content = split[split.length - 1];
                    Bitmap bitmap = QRCodeUtils.CreateBrandCode(content, null,
                            (int) bmpPrint.getWidth(), (int) bmpPrint.getHeight(), mPaint.getColor() == Color.BLACK);
                    if (bitmap != null) {
                        // setBmp also overwrites the item's width and height with the new bitmap's
                        // size.
                        bmpPrint.setBmp(bitmap);
                    }
                }

                Bitmap bmp = bmpPrint.getBmp();
                if (bmp != null) {
                    canvas.drawBitmap(bmp, bmpPrint.getX(), bmpPrint.getY(), mPaint);
                    // An image only moves the cursor down, and only when a bitmap exists.
                    canvas.translate(0, bmpPrint.getHeight());
                }
            } else if (item instanceof DottedLine) {
                DottedLine dottedLine = (DottedLine) item;
                // Stroke width and path effect are saved and restored so the dash setting does not
                // reach later items.
                float strokeWidth = mPaint.getStrokeWidth();
                PathEffect prevEffect = mPaint.getPathEffect();
                mPaint.setStrokeWidth(dottedLine.getStrokeWidth());
                // Dashes of 20 followed by gaps of 5, drawn across the item's width at half its
                // height.
                mPaint.setPathEffect(new DashPathEffect(new float[]{20, 5}, 0));
                canvas.drawLine(0, dottedLine.getHeight() / 2, dottedLine.getWidth(), dottedLine.getHeight() / 2, mPaint);
                canvas.translate(0, dottedLine.getHeight());
                mPaint.setStrokeWidth(strokeWidth);
                mPaint.setPathEffect(prevEffect);
            } else {
                // Other items draw nothing and act as vertical spacers of their height.
                canvas.translate(0, item.getHeight());
            }
        }
    }
}
