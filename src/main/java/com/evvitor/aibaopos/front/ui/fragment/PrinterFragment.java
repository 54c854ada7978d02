/*
 * Edits receipt-printing settings: the roll row count, header and footer text, header and footer
 * images with on/off switches, copy counts for sales and handover, a print-receipt switch and a
 * retail-display switch. Values are loaded from Sp and from static fields in C. Switches and copy
 * fields write back on every change, but the row count and header/footer text are saved only in
 * onDestroyView. Tapping an image opens a picker. onActivityResult decodes the chosen picture,
 * scales it down, shows it and saves it as PNG to the fixed path in C, which initView reads on the
 * next visit. The retail flag in C changes only when paramWrite.showRetail reports success.
 */
package com.evvitor.aibaopos.front.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StoreParamWrite;
import com.evvitor.aibaopos.utils.C;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PrinterFragment extends MyFragment {
    private EditText mEt_rollnRows;
    private EditText mEt_Receipts_head;
    private EditText mEt_Receipts_tail;
    private ImageView mIv_Receipts_head;
    private Switch mSwitch_Receipts_head;
    private ImageView mIv_Receipts_tail;
    private Switch mSwitch_Receipts_tail;
    private Switch switch_printReceipt;

    /**
     * 图片
     */
    private int IV_RECEIPTS_HEAD = 1;
    /**
     * The values 1 and 2 are the request codes given to startActivityForResult and matched in
     * onActivityResult. They must stay different from each other.
     */
    private int IV_RECEIPTS_TAIL = 2;
    private Switch mSwitch_ticket_retail;
    private POS_StoreParamWrite paramWrite;
    private EditText copiesSales;
    private EditText copiesHandover;

    @Override
    public void bindViews() {
        super.bindViews();
        mEt_rollnRows = (EditText) findViewById(R.id.et_rollnRows);
        mEt_Receipts_head = (EditText) findViewById(R.id.et_Receipts_head);
        mEt_Receipts_tail = (EditText) findViewById(R.id.et_Receipts_tail);
        mIv_Receipts_head = (ImageView) findViewById(R.id.iv_Receipts_head);
        mSwitch_Receipts_head = (Switch) findViewById(R.id.switch_Receipts_head);
        mIv_Receipts_tail = (ImageView) findViewById(R.id.iv_Receipts_tail);
        mSwitch_Receipts_tail = (Switch) findViewById(R.id.switch_Receipts_tail);
        switch_printReceipt = (Switch)findViewById(R.id.switch_printReceipt);
        mSwitch_ticket_retail = (Switch)findViewById(R.id.switch_ticket_retail);
        copiesSales = (EditText)findViewById(R.id.copies_sales);
        copiesHandover = (EditText)findViewById(R.id.copies_handover);
        // The copy fields are filled before their watchers are attached, so this initial setText
        // does not trigger a save.
        copiesSales.setText(Sp.getCopiesSales());
        copiesHandover.setText(Sp.getCopiesHandover());
        // Every edit stores the raw text in Sp at once, including an empty string. No numeric
        // check is done here.
        copiesSales.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Sp.setCopiesSales(copiesSales.getText().toString());
            }
        });
        copiesHandover.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Sp.setCopiesHandover(copiesHandover.getText().toString());
            }
        });
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, which runs before the view is built, so paramWrite exists when
        // initView attaches the retail switch listener.
        paramWrite = new POS_StoreParamWrite();
    }
    @Override
    protected void initView() {
        super.initView();
        setViewClick(mIv_Receipts_head, mIv_Receipts_tail);
        mEt_rollnRows.setText(Integer.toString(Sp.getRollnRows()));
        mEt_Receipts_head.setText(Sp.getReceiptsHead());
        mEt_Receipts_tail.setText(Sp.getReceiptsTail());
        // Each switch is set before its listener is attached, so restoring the saved state does
        // not write it back.
        switch_printReceipt.setChecked(C.isReceiptPrinter);
        switch_printReceipt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Updates both the static flag in C, read in memory, and Sp, which keeps the value
                // for later launches.
                C.isReceiptPrinter = b;
                Sp.setReceiptPrinter(b);
            }
        });
        mSwitch_ticket_retail.setChecked(C.ticket.isShowRetail);
        mSwitch_ticket_retail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // When showRetail returns false, C.ticket.isShowRetail keeps its old value while
                // the switch shows the new state.
                if(paramWrite.showRetail(b)){
                    C.ticket.isShowRetail = b;
                }
            }
        });
        //设置小票头
        File file = new File(C.PATH_ReceiptsPicHead);
        // A preview is shown only if an image was saved to this path earlier by saveBitmap.
        if (file.exists()) {
            mIv_Receipts_head.setImageBitmap(BitmapFactory.decodeFile(C.PATH_ReceiptsPicHead));
        }
        mSwitch_Receipts_head.setChecked(Sp.isReceiptsPicHead());
        mSwitch_Receipts_head.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Sp.setReceiptsPicHead(b);
            }
        });
        //设置小票尾
        File file1 = new File(C.PATH_ReceiptsPicTail);
        if (file1.exists()) {
            mIv_Receipts_tail.setImageBitmap(BitmapFactory.decodeFile(file1.getAbsolutePath()));
        }
        mSwitch_Receipts_tail.setChecked(Sp.isReceiptsPicTail());
        mSwitch_Receipts_tail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Sp.setReceiptsPicTail(b);
            }
        });
    }

    @Override
    public void onMultiClick(View v) {
        if (v == mIv_Receipts_head) {
            startActivityForResultImage(IV_RECEIPTS_HEAD);
        } else if (v == mIv_Receipts_tail) {
            startActivityForResultImage(IV_RECEIPTS_TAIL);
        } else {
            super.onMultiClick(v);
        }
    }

    /**
     * 启动图片的返回结果
     */
    private void startActivityForResultImage(int code) {
        //action = android.intent.action.GET_CONTENT
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // The chooser opens with the GET_CONTENT picker as its main option and adds the gallery
        // PICK intent through EXTRA_INITIAL_INTENTS.
        intent.setType("image/*");
        //系统相册
        Intent intent2 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent2.setType("image/*");
        //创建一个chooser对话框
        Intent chooser = Intent.createChooser(intent, "选择图片");
        //需要跳转的Intent对象数组
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{intent2});
        // code comes back as requestCode in onActivityResult, which tells a header pick from a
        // footer pick.
        startActivityForResult(chooser, code);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked here. setBmp acts only when data is non-null.
        if (requestCode == IV_RECEIPTS_HEAD) {
            setBmp(data, mIv_Receipts_head, C.PATH_ReceiptsPicHead);
        } else if (requestCode == IV_RECEIPTS_TAIL) {
            setBmp(data, mIv_Receipts_tail, C.PATH_ReceiptsPicTail);
        }
    }

    private void setBmp(Intent data, ImageView imageView, String path) {
        if (data != null) {
            InputStream is = null;
            try {
                is = mActivity.getContentResolver().openInputStream(data.getData());
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                // setImgSize only shrinks an image. For example, an 800 px wide image becomes 364
                // px on the first call; the second call then sees 364 < 384 and returns it
                // unchanged.
                bitmap = setImgSize(bitmap, 364);
                bitmap = setImgSize(bitmap, 384);
                imageView.setImageBitmap(bitmap);
                // The image is shown before it is written. A failed write leaves the preview
                // updated but the file on disk as it was.
                saveBitmap(mActivity, bitmap, path);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 保存bitmap到文件
     */
    public String saveBitmap(Context context, Bitmap bitmap, String path) {
        File file;
        try {
            // mkdir creates only the last directory level, so the parent of C.PIC_DRC must already
            // exist.
            File filesDir = new File(C.PIC_DRC);
            if (!filesDir.exists()) {
                filesDir.mkdir();
            }
            file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 does not change the output. Any
            // IOException along the way makes the method return null instead of the path.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * 按比例计算图片宽度
     */
    public Bitmap setImgSize(Bitmap bitmap, int newWidth) {
        // A bitmap narrower than newWidth is returned as is. Otherwise both axes are scaled by
        // newWidth/width, which keeps the aspect ratio. For example, 768x1024 with newWidth 384
        // gives a scale of 0.5 and a 384x512 result.
        int width = bitmap.getWidth();
        if (width < newWidth) {
            return bitmap;
        }
        int height = bitmap.getHeight();
        // 计算缩放比例
        float scale = ((float) newWidth) / width;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return newbm;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 0 is the fallback when parsing fails. For example, "12" saves 12, while "" or "abc"
        // saves 0.
        int rollnRows = 0;
        try {
            rollnRows = Integer.parseInt(mEt_rollnRows.getText().toString());
        } catch (NumberFormatException e) {
            //do nothing
        }
        Sp.setRollnRows(rollnRows);
        // Unlike the copy fields, these texts and the row count are saved only here, when the view
        // is destroyed, not on every keystroke.
        Sp.setReceiptsHead(mEt_Receipts_head.getText().toString());
        Sp.setReceiptsTail(mEt_Receipts_tail.getText().toString());
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_printer;
    }
}
