/*
 * Draws a list of print items, text and QR codes, onto an ARGB bitmap and writes it as a PNG to
 * the public Pictures directory. Each item is a Map read by the keys type, content, para, paraLen
 * and remark; type 0 is text placed by the paraLen and remark codes, and type 2 is a QR bitmap
 * from QRCodeUtils. When no height is given, getContentsHeight runs the same layout rules without
 * drawing to size the bitmap, and then drawContent2Bitmap draws for real. One Paint is shared by
 * every helper, and getLineHeight and getFontSizeTextWidth set its text size, which later
 * measureText and drawText calls then use. Wrapping is done by two separate methods with the same
 * break rules, so their lines and heights match up by index.
 */
package com.pelronex.printer.utils;

import com.pelronex.bean.QRCodeUtils;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Only static helpers and no fields; all layout state lives in locals of getContentsHeight and
 * drawContent2Bitmap.
 */
public class DrawContentUtil {
    private static String[] wrapString(String source, int length, float fontSize, Paint paint){
        //字符串长度
        int len;
        //遇到回车符就换行
        boolean warp;

        // A Vector collects the lines because their count is only known when the loop ends;
        // lineCount always equals its size.
        Vector<String> strArr;

        //每个字的宽度
        float currCharWidth;
        //每行内容宽度
        float lineWidth;

        //每个段落开始的位置
        int startPos = 0;
        //当前行内容的结束位置
        int endPos;
        //当前行内容的行数
        int lineCount = 0;

        // Splits source into lines no wider than length pixels. A '\n' ends a line and is dropped,
        // and the character that pushes the width past length starts the next line. Example with
        // every character 10 px wide and length 25: "abcd" gives a=10, b=20, then c=30>25, so the
        // first line is "ab" and the second is "cd". An empty source still yields one empty line,
        // and a trailing '\n' adds no empty line after it.
        len = source.length();
        strArr = new Vector<String>();

        do {
            lineWidth = 0;
            endPos = startPos;

            //当一行的内容不超过给定宽度(length)时，将每个字的宽度逐一叠加。
            warp = false;
            while (endPos < len) {
                // The newline is consumed here (endPos moves past it) so the next line starts
                // after it.
                if (source.charAt(endPos) == '\n') {
                    endPos++;
                    warp = true;
                    break;
                }
                currCharWidth = getFontSizeTextWidth(fontSize, source.charAt(endPos), paint);
                lineWidth += currCharWidth;
                //超出宽度的字留到下一行
                if (lineWidth > length) {
                    break;
                }
                endPos++;
            }
            // With warp set, endPos is one past the '\n', so the substring stops at endPos - 1 to
            // leave the newline out.
            if (warp) {
                strArr.addElement(source.substring(startPos, endPos - 1));
            } else {
                strArr.addElement(source.substring(startPos, endPos));
            }
            lineCount++;

            // The next line begins at the overflowing character or just after the newline.
            startPos = endPos;
        } while (startPos < len);

        //将结果转存到数组中
        String[] result = new String[lineCount];
        strArr.copyInto(result);

        return result;
    }

    //计算每行内容的行高
    private static float getLineHeight(float fontSize, Paint paint){
        //6.66666666667=16/2.4
        //2.22222222222=6.66666666667/3
        float textSize = (float) ((fontSize + 2) * 2.22);
        // Uses the same (fontSize + 2) * 2.22 scaling as getFontSizeTextWidth, so heights and
        // measured widths belong to the same size; fontSize 10 gives a text size of 26.64. The
        // size stays set on the shared paint, and drawContent2Bitmap relies on that for the
        // drawText calls that follow.
        paint.setTextSize(textSize);
        Paint.FontMetrics paint_font = paint.getFontMetrics();
        //进一取整
        float textHeight =paint_font.descent - paint_font.ascent;
        // Rounded up to whole pixels so that summed line heights never undercount a line.
        return (float)Math.ceil(textHeight);
    }

    //保存每行字符串的行高
    private static ArrayList<Float> getWrapStringHeight(String source, int length, float fontSize, Paint paint){
        //字符串长度
        int len;
        //每个字的宽度
        float currCharWidth;
        //每行内容宽度
        float lineWidth;
        //每个段落开始的位置
        int startPos = 0;
        //当前行内容的结束位置
        int endPos;

        // Must break lines exactly as wrapString does, because drawContent2Bitmap reads this list
        // with the same index as wrapString's array; changing one break rule without the other
        // misaligns the lines or runs past the list's end.
        len = source.length();

        //保存每行字符串转换为图片之后的行高
        ArrayList<Float> heightList = new ArrayList<Float>();


        do {
            lineWidth = 0;
            endPos = startPos;

            //当一行的内容不超过给定宽度(length)时，将每个字的宽度逐一叠加。
            while (endPos < len) {
                if (source.charAt(endPos) == '\n') {
                    endPos++;
                    break;
                }
                currCharWidth = getFontSizeTextWidth(fontSize, source.charAt(endPos), paint);
                lineWidth += currCharWidth;
                //超出宽度的字留到下一行
                if (lineWidth > length) {
                    break;
                }
                endPos++;
            }
            // Every entry is the same value, since the height depends only on fontSize and not on
            // the line's text.
            float textHeight = getLineHeight(fontSize, paint);
            heightList.add(textHeight);
            startPos = endPos;

        } while (startPos < len);
        return heightList;
    }

    //计算文本宽度
    private static float getFontSizeTextWidth(float fontSize, char charAt, Paint paint) {
        //6.66666666667=16/2.4
        //2.22222222222=6.66666666667/3
        float textSize = (float) ((fontSize + 2) * 2.22);
        // Sets the shared paint's size before each measurement, so widths always match the size
        // used for drawing.
        paint.setTextSize(textSize);

        // Widths are measured one character at a time and summed, which may differ slightly from
        // measuring a whole line at once.
        String text = String.valueOf(charAt);
        return paint.measureText(text);
    }

    //计算内容字符串每行的累加高度
    private static float getContentsHeight(List<Map> listContent, int printWidth, Paint paint) {
        // Follows drawContent2Bitmap's layout rules without drawing, summing one height per row.
        // newRow says whether the next fixed-width cell opens a new row, allSize is the index of
        // the last item, and cnt is the current item's index.
        float height = 0;
        boolean newRow = true;
        int allSize = listContent.size() - 1;
        int cnt = 0;
        for (Map map : listContent) {
            // Casting to int unboxes the value, so a missing type, paraLen or remark key throws
            // NullPointerException.
            int type = (int) map.get("type");
            String content = (String) map.get("content");
            if (type == 0) {
                List<Integer> para = (List<Integer>) map.get("para");
                int paraLen = (int) map.get("paraLen");
                int remark = (int) map.get("remark");
                // A paraLen of 1 with remark 12 adds no height and only makes the next cell open a
                // new row.
                if (paraLen == 1) {
                    if (remark == 12) {//字体大小
                        int fontSize = para.get(0);
                        newRow = true;
                    }
                } else if (paraLen > 1) {
                    int fontSize = para.get(0);
                    // Also sets the paint's text size, which the measureText calls in cases 3 and
                    // 4 use.
                    float textHeight = getLineHeight(fontSize, paint);//计算文本行高
                    switch (paraLen) {
                        case 2://左中右对齐 para[0]字体大小，para[1]对齐
                            // Remark 24 wraps the text to printWidth, and each wrapped line adds
                            // its own height.
                            if (remark == 24) {//自动换行
                                //保存每行字符串的高度
                                ArrayList<Float> tempHeightList = getWrapStringHeight(content, printWidth, fontSize, paint);
                                for (float tempHeight : tempHeightList) {
                                    //叠加每行字符串的高度
                                    height += tempHeight;
                                }
                            } else {
                                height += textHeight;
                            }
                            newRow = true;
                            break;
                        case 3://固定长度 para[2]宽度
                            int writeWidth = para.get(2);
                            // Cells narrower than the full width share a row, so height is added
                            // once, when a row opens.
                            if (writeWidth != printWidth) {//固定长
                                if (newRow) {
                                    // A row opened by the very last item adds no height here.
                                    if (cnt != allSize) {
                                        height += textHeight;
                                    }
                                    newRow = false;
                                }
                                double textWidth = paint.measureText(content);
                                // Text wider than 40% of the print width makes the next cell open
                                // a new row; at printWidth 384 the threshold is 153.6.
                                if (textWidth > printWidth * 0.4) {
                                    newRow = true;
                                }
                            } else {//整行长度
                                if (remark == 24) {//自动换行
                                    //保存每行字符串的高度
                                    ArrayList<Float> tempHeightList = getWrapStringHeight(content, printWidth, fontSize, paint);
                                    for (float tempHeight : tempHeightList) {
                                        //叠加每行字符串的高度
                                        height += tempHeight;
                                    }
                                } else {
                                    height += textHeight;
                                }
                                newRow = true;
                            }
                            break;
                        case 4://左中右对齐 para[0]字体大小，para[1]对齐，para[2]宽度
                            // Same row rule as case 3 but with a 60% threshold, so 230.4 at
                            // printWidth 384.
                            if (newRow) {
                                height += textHeight;
                                newRow = false;
                            }
                            double textWidth = paint.measureText(content);
                            if (textWidth > printWidth * 0.6) {
                                newRow = true;
                            }
                            break;
                        default:
                            break;
                    }
                }
            } else if (type == 2) {
                List<Integer> para = (List<Integer>) map.get("para");
                // The QR bitmap is built only to read its height; drawContent2Bitmap builds it
                // again with the same arguments to draw it.
                Bitmap bitmap = QRCodeUtils.CreateBrandCode(content,null,para.get(2),100);
                // QR items add the height of the generated QR bitmap.
                height += bitmap.getHeight();
            }
            cnt++;
        }
        return height;
    }

    /**
     * 将内容绘制到位图并保存到图片目录
     * @param listContent 内容列表
     * @param printWidth 宽
     * @param printHeight 高，为0时按内容计算
     * @return 画布
     */
    public static Bitmap drawContent2Bitmap(List<Map> listContent, int printWidth, int printHeight) {
        // 初始化画笔
        Paint paint = new Paint();
        Typeface typeface = Typeface.create("隶书", Typeface.NORMAL);
        paint.setTypeface(typeface);

        //////初始化所需变量///////////
        boolean fillHeight = false;
        float incHeight = 0;

        // With printHeight 0 the height comes from the content plus 90 and the width is used as
        // given. Otherwise both sizes are multiplied by 8, so 48 by 30 becomes a 384 by 240
        // bitmap.
        if (printHeight == 0) { //计算图片高
            // The cast drops the fractional part of the summed height.
            printHeight = (int) getContentsHeight(listContent, printWidth, paint)+90;
        } else {
            //宽高翻8倍
            printWidth = printWidth* 8;
            printHeight = printHeight * 8;
            fillHeight = true;
        }

        Log.i("bmpHeight", String.valueOf(printHeight));
        //创建一张画布(身体)
        Bitmap bitmap = Bitmap.createBitmap(printWidth, printHeight, Bitmap.Config.ARGB_8888);
        //创建一个画板(画笔)
        Canvas canvas = new Canvas(bitmap);

        // Fixed-size mode paints white text on black; content-sized mode paints black text on
        // white.
        if (fillHeight) {
            paint.setColor(Color.WHITE);
            canvas.drawColor(Color.BLACK);
        } else {
            paint.setColor(Color.BLACK);
            canvas.drawColor(Color.WHITE);
        }

        //////初始化所需变量///////////
        float textHeight = 0;
        // incHeight is the baseline y of the current row, because drawText's y is the baseline.
        // nextL is the x where the next fixed-width cell starts, and newRow says whether that cell
        // must open a new row.
        boolean newRow = true;
        String content;
        int fontSize, nextL = 0, remark, paraLen;
        List<Integer> para;
        for (Map map : listContent) {
            int type = (int) map.get("type");
            if (type == 0) {
                para = (List<Integer>) map.get("para");
                paraLen = (int) map.get("paraLen");
                remark = (int) map.get("remark");
                content = (String) map.get("content");

                // A paraLen of 1 with remark 12 resets the row state; a paraLen of 1 with any
                // other remark is ignored.
                if (paraLen == 1) {
                    if (remark == 12) {//字体大小
                        fontSize = para.get(0);
                        newRow = true;
                        nextL = 0;
                    }
                } else {
                    // Every paraLen other than 1 reads para[0], so para must be non-empty; the
                    // default case draws nothing but still changes the paint's text size.
                    fontSize = para.get(0);
                    textHeight = getLineHeight(fontSize, paint);//计算文本行高
                    switch (paraLen) {
                        case 2://左中右对齐 para[0]字体大小，para[1]对齐
                            // Each wrapped line moves the baseline down by its own height before
                            // it is drawn there.
                            if(remark == 24) {
                                //拆分后的每行字符串
                                String[] wrappedLines = wrapString(content, printWidth, fontSize, paint);
                                //每行字符串对应的高度
                                ArrayList<Float> lineHeights = getWrapStringHeight(content, printWidth, fontSize, paint);
                                int nLineCnt = wrappedLines.length;
                                for(int i = 0; i < nLineCnt; i++) {
                                    //叠加每行字符串的行高
                                    incHeight += lineHeights.get(i);
                                    //当前行字符串
                                    String line = wrappedLines[i];

                                    // Alignment codes 0, 1 and 2 anchor the text at the left edge,
                                    // the center and the right edge; any other code draws nothing,
                                    // although the baseline has already moved.
                                    if (para.get(1) == 0) {//居左
                                        paint.setTextAlign(Paint.Align.LEFT);
                                        canvas.drawText(line, 0, incHeight, paint);
                                    } else if (para.get(1) == 1) {//居中
                                        paint.setTextAlign(Paint.Align.CENTER);
                                        canvas.drawText(line, printWidth / 2, incHeight, paint);
                                    } else if (para.get(1) == 2) {//居右
                                        paint.setTextAlign(Paint.Align.RIGHT);
                                        canvas.drawText(line, printWidth, incHeight, paint);
                                    }
                                }
                            } else {
                                //改变高度
                                incHeight += textHeight;
                                if (para.get(1) == 0) {//居左
                                    paint.setTextAlign(Paint.Align.LEFT);
                                    canvas.drawText(content, 0, incHeight, paint);
                                } else if (para.get(1) == 1) {//居中
                                    paint.setTextAlign(Paint.Align.CENTER);
                                    canvas.drawText(content, printWidth / 2, incHeight, paint);
                                } else if (para.get(1) == 2) {//居右
                                    paint.setTextAlign(Paint.Align.RIGHT);
                                    canvas.drawText(content, printWidth, incHeight, paint);
                                }
                            }
                            // Case 2 ends the row but leaves nextL unchanged.
                            newRow = true;
                            break;
                        case 3://固定长度 para[2]宽度
                            int writeWidth = para.get(2);
                            // A cell narrower than the full width; the baseline moves only when
                            // this cell opens a row.
                            if (writeWidth != printWidth) {
                                if (newRow) {
                                    //改变高度
                                    incHeight += textHeight;
                                    newRow = false;
                                }
                                double textWidth = paint.measureText(content);
                                // Text too wide for a cell is drawn across the whole row, and the
                                // next cell starts at the 40% mark.
                                if (textWidth > printWidth * 0.4) {//超出宽度，独占一行
                                    if (para.get(1) == 0) {//居左
                                        paint.setTextAlign(Paint.Align.LEFT);
                                        canvas.drawText(content, 0, incHeight, paint);
                                    } else if (para.get(1) == 1) {//居中
                                        paint.setTextAlign(Paint.Align.CENTER);
                                        canvas.drawText(content, printWidth / 2, incHeight, paint);
                                    } else if (para.get(1) == 2) {//居右
                                        paint.setTextAlign(Paint.Align.RIGHT);
                                        canvas.drawText(content, printWidth, incHeight, paint);
                                    }
                                    nextL = (int)(printWidth * 0.4);
                                    newRow = true;
                                } else {//接在当前位置之后
                                    // Inside a cell the anchor is nextL for left, nextL + w/2 for
                                    // center and nextL + w for right. Example: with writeWidth 120
                                    // and nextL 0, centered text goes at x=60, nextL becomes 120,
                                    // and a second centered cell of 120 goes at 180.
                                    if (para.get(1) == 0) {//居左
                                        paint.setTextAlign(Paint.Align.LEFT);
                                        canvas.drawText(content, nextL, incHeight, paint);
                                    } else if (para.get(1) == 1) {//居中
                                        paint.setTextAlign(Paint.Align.CENTER);
                                        // writeWidth / 2 is integer division, so a width of 121
                                        // centers at 60.
                                        canvas.drawText(content, writeWidth / 2 + nextL, incHeight, paint);
                                    } else if (para.get(1) == 2) {//居右
                                        paint.setTextAlign(Paint.Align.RIGHT);
                                        canvas.drawText(content, writeWidth + nextL, incHeight, paint);
                                    }
                                    nextL += writeWidth;
                                }
                            } else {
                                // para[2] equal to printWidth marks a full-width item, which may
                                // wrap when remark is 24.
                                if (remark == 24) {//自动换行
                                    //拆分后的每行字符串
                                    String[] wrappedLines = wrapString(content, printWidth, fontSize, paint);
                                    //每行字符串对应的高度
                                    ArrayList<Float> lineHeights = getWrapStringHeight(content, printWidth, fontSize, paint);
                                    int nLineCnt = wrappedLines.length;
                                    for(int i = 0; i < nLineCnt; i++) {
                                        //叠加每行字符串的行高
                                        incHeight += lineHeights.get(i);
                                        //当前行字符串
                                        String line = wrappedLines[i];

                                        if (para.get(1) == 0) {//居左
                                            paint.setTextAlign(Paint.Align.LEFT);
                                            canvas.drawText(line, 0, incHeight, paint);
                                        } else if (para.get(1) == 1) {//居中
                                            paint.setTextAlign(Paint.Align.CENTER);
                                            canvas.drawText(line, printWidth / 2, incHeight, paint);
                                        } else if (para.get(1) == 2) {//居右
                                            paint.setTextAlign(Paint.Align.RIGHT);
                                            canvas.drawText(line, printWidth, incHeight, paint);
                                        }
                                    }
                                } else {
                                    //改变高度
                                    incHeight += textHeight;
                                    // Unwrapped full-width text is still offset by nextL, which
                                    // may be non-zero after case 2 or after earlier cells.
                                    if (para.get(1) == 0) {//居左
                                        paint.setTextAlign(Paint.Align.LEFT);
                                        canvas.drawText(content, nextL, incHeight, paint);
                                    } else if (para.get(1) == 1) {//居中
                                        paint.setTextAlign(Paint.Align.CENTER);
                                        canvas.drawText(content, nextL + writeWidth / 2, incHeight, paint);
                                    } else if (para.get(1) == 2) {//居右
                                        paint.setTextAlign(Paint.Align.RIGHT);
                                        canvas.drawText(content, nextL + writeWidth, incHeight, paint);
                                    }
                                }
                                newRow = true;
                                // A full-width item ends the row and sends the next cell back to
                                // x=0.
                                nextL = 0;
                            }
                            break;
                        case 4://左中右对齐 para[0]字体大小，para[1]对齐，para[2]宽度
                            int writeWidth2 = para.get(2);
                            // Unlike case 3 there is no full-width branch; every item is laid out
                            // as a cell.
                            if (newRow) {
                                incHeight += textHeight;
                                newRow = false;
                            }
                            double textWidth = paint.measureText(content);
                            if (textWidth > printWidth * 0.6) {
                                newRow = true;
                                if (para.get(1) == 0) {//居左
                                    paint.setTextAlign(Paint.Align.LEFT);
                                    canvas.drawText(content, 0, incHeight, paint);
                                } else if (para.get(1) == 1) {//居中
                                    paint.setTextAlign(Paint.Align.CENTER);
                                    canvas.drawText(content, printWidth / 2, incHeight, paint);
                                } else if (para.get(1) == 2) {//居右
                                    paint.setTextAlign(Paint.Align.RIGHT);
                                    canvas.drawText(content, printWidth, incHeight, paint);
                                }
                                // Overflowing text takes the row, and any following cell starts at
                                // the 60% mark.
                                nextL = (int)(printWidth * 0.6);
                            } else {
                                if (para.get(1) == 0) {//居左
                                    paint.setTextAlign(Paint.Align.LEFT);
                                    canvas.drawText(content, nextL, incHeight, paint);
                                } else if (para.get(1) == 1) {//居中
                                    paint.setTextAlign(Paint.Align.CENTER);
                                    canvas.drawText(content, writeWidth2 / 2 + nextL, incHeight, paint);
                                } else if (para.get(1) == 2) {//居右
                                    paint.setTextAlign(Paint.Align.RIGHT);
                                    canvas.drawText(content, writeWidth2 + nextL, incHeight, paint);
                                }
                                nextL += writeWidth2;
                            }
                            break;
                        default:
                            break;
                    }
                }
            } else if (type == 2) {//二维码
                para = (List<Integer>) map.get("para");
                // Builds the QR bitmap with the same arguments getContentsHeight used, so the
                // drawn height matches the one used to size the canvas.
                Bitmap qrBitmap = QRCodeUtils.CreateBrandCode(map.get("content").toString(),null,para.get(2),100);
                // drawBitmap places the top-left corner, so the QR's top sits at the current
                // baseline, shifted 30 px left; the cursor then moves past its full height.
                canvas.drawBitmap(qrBitmap,-30,incHeight,paint);
                incHeight += qrBitmap.getHeight();
            }
        }
        Log.i("incHeight", String.valueOf(incHeight));
        // The file name is fixed, so each call overwrites the image saved before it.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        File file = new File(path, "小票.png");
        try {
            // Write errors are only printed and not rethrown, so the caller cannot tell whether
            // the file was saved.
            FileOutputStream fos = new FileOutputStream(file);
            /*第一个参数是指图片的格式。第二个是代图层的指相片的品质，这里填100，说明不压缩，
             * 只有在format 参数值为JPEG 和 WEBP的时候才起作用，值为0 （质量最差）到100（质量最好）*/
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The in-memory bitmap is returned even when saving failed.
        return bitmap;
    }
}
