/*
 * Shows a dialog that cannot be cancelled and that gates the app behind either a registration code
 * or a still-valid trial. On start, a background task reads the device serial and the valid trial
 * record. It ends the trial if the clock is earlier than the last recorded time or past the end
 * time, stamps the current time and writes the record back. The UI thread then shows the serial
 * and the trial status. Submit checks and stores a 12-character code, the trial button continues
 * without one, and the send button uploads the serial; both continuing paths report to the host
 * activity through onActivityResult.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.Base.BaseBean;
import com.evvitor.aibaopos.storage.sql.bean.Pos_Trial;
import com.evvitor.aibaopos.storage.sql.bean.Pos_TrialRead;
import com.evvitor.aibaopos.storage.sql.dao.write.Pos_TrialWrite;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.util.AppUtils;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.KeyBoardUtils;
import com.evvitor.baselibrary.util.T;

import java.io.File;
import java.io.FileWriter;
import java.util.Date;

public class ActivateFragment extends MyDialogFragment {


    private EditText mEt_id;
    private EditText mEt_code;
    private Button mBt_submit;
    private TextView tv_desc;
    private TextView bt_trial;
    private TextView bt_send;

    private Pos_Trial posTrial;

    @Override
    protected void bindViews() {
        // With back press and outside touch disabled, the dialog can only close through a valid
        // code or the trial button.
        setCancelable(false);
        mEt_id = (EditText) findViewById(R.id.et_id);
        mEt_code = (EditText) findViewById(R.id.et_code);
        mBt_submit = (Button) findViewById(R.id.bt_submit);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        bt_trial = (TextView) findViewById(R.id.bt_trial);
        bt_send = (TextView) findViewById(R.id.bt_send);
        // All three views are dispatched to onMultiClick below.
        setViewClick(new View[]{mBt_submit, bt_trial, bt_send});
    }

    @Override
    protected void initView() {
        super.initView();


        // The serial and the database work run off the main thread, and onPostExecute touches the
        // views back on the UI thread; posTrial is the field both steps share.
        new AsyncTask<Void, Void, Void>() {
            private String activateSerial;

            @Override
            protected Void doInBackground(Void... voids) {
                activateSerial = AppUtils.activateSerial();
                posTrial = new Pos_TrialRead().getValid();
                if (posTrial != null) {
                    long nowTime = new Date().getTime();
                    // Example: if the last recorded time is 10:00 and the clock now reads 09:00,
                    // lastTime > nowTime holds, so winding the clock back ends the trial just as
                    // passing the end time does.
                    if (posTrial.getLastTime() > nowTime || nowTime > posTrial.getEndTime()) {
                        //校准时间有误或试用期已过
                        posTrial.setTrial(false);
                    }
                    // The stamp is written even when the trial has just ended, so the next open
                    // compares against this moment.
                    posTrial.setLastTime(nowTime);
                    new Pos_TrialWrite().update(posTrial);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                mEt_id.setText(activateSerial);
                // A missing record and an ended trial show the same message; INVISIBLE hides the
                // trial button but keeps its layout space.
                if (posTrial != null) {
                    if (posTrial.isTrial()) {
                        tv_desc.setText("试用期将在“" + DateUtil.parseDateToStr(new Date(posTrial.getEndTime()), "yyyy-MM-dd HH:mm:ss").concat("”结束"));
                        bt_trial.setVisibility(View.VISIBLE);
                    } else {
                        tv_desc.setText("您的试用版本已结束，请激活或联系卖家");
                        bt_trial.setVisibility(View.INVISIBLE);
                    }
                } else {
                    tv_desc.setText("您的试用版本已结束，请激活或联系卖家");
                    bt_trial.setVisibility(View.INVISIBLE);
                }
            }
        }.execute();


        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyBoardUtils.openKeybord(mEt_code);
            }
        }, 300);
    }

    @Override
    public void onMultiClick(View v) {
        if (v == mBt_submit) {
            String code = mEt_code.getText().toString();
            // Only the length is checked here, so empty input fails at this point; the content
            // itself is judged by AppUtils.isActivate.
            if (code.length() != 12) {
                T.showShort("请输入12位数的注册码");
                return;
            }

            File file = new File(C.ROOT_DRC);
            // The directory is created before the write below; mkdirs returning false because it
            // already exists is ignored.
            file.mkdirs();

            if (AppUtils.isActivate(code)) {
                // The file "activate" is overwritten with the code, and try-with-resources closes
                // the writer even if the write throws.
                try (FileWriter fileWriter = new FileWriter(new File(C.ROOT_DRC, "activate"))) {
                    fileWriter.write(code);
                    fileWriter.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                T.showShort("激活成功");
                dismiss();
                // The trial button sends the same request code 985 with RESULT_OK, so this call
                // alone does not tell the activity whether activation or trial was chosen.
                mActivity.onActivityResult(985, Activity.RESULT_OK, null);
            } else {
                T.showShort("请输入正确的注册码");
            }
        } else if (bt_trial == v) {
            dismiss();
            mActivity.onActivityResult(985, Activity.RESULT_OK, null);
        } else if (v == bt_send) {
            // The serial is computed again rather than read from the text field; both outcomes
            // only show a toast.
            VersionRequest.addMachineCodeRecord(getContext(), AppUtils.activateSerial(), new DisposeDataListener<BaseBean>() {
                @Override
                public void onSuccess(BaseBean object) {
                    T.showShort("上送成功");
                }

                @Override
                public void onFailure(OkHttpException e) {
                    T.showShort(e.getEmsg());
                }
            });
        } else {
            super.onMultiClick(v);
        }
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_activate;
    }


}
