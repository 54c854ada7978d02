/*
 * Modal dialog that shows one payment's state: a running loading animation with an elapsed-seconds
 * counter, then success, failure or timeout. Each update method swaps the icon, the text and its
 * colour, and sets which of the close image and the query button are shown. Success and failure
 * then start a countdown that closes the dialog after one or five seconds, while timeout stays
 * open until closed or queried. The query button only forwards to the listener given through
 * setClickLisener, and onStop cancels any pending countdown.
 */
package com.evvitor.aibaopos.paysdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialog;

public class PayStateDialog extends MyDialog implements View.OnClickListener {
    private ImageView img_state;
    private TextView tv_state;
    private TextView tv_time;
    private ImageView img_close;
    private Button btn_query;

    /**
     * Stays null until setClickLisener is called; with none set, the query button does nothing.
     */
    private ClickListenerInterface clickListenerInterface;

    public PayStateDialog(Context context) {
        super(context, R.style.Dialog_Custom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_state);
        getWindow().setGravity(Gravity.CENTER);
        // With both flags off, neither an outside touch nor the back key closes the dialog, so
        // only the close image or a countdown ends it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // The update methods use the views found in init, so they need the dialog to have been
        // created, that is shown, first.
        init();
    }

    private void init() {
        tv_state = findViewById(R.id.tv_state);
        tv_time = findViewById(R.id.tv_time);
        // The image's drawable in the layout must be an AnimationDrawable, since the next line
        // casts it to start the loading animation.
        img_state = findViewById(R.id.img_state);
        ((AnimationDrawable) img_state.getDrawable()).start();
        img_close = findViewById(R.id.img_close);
        btn_query = findViewById(R.id.btn_query);
        img_close.setVisibility(View.GONE);
        btn_query.setVisibility(View.GONE);

        img_close.setOnClickListener(this);
        btn_query.setOnClickListener(this);
    }

    public void updateTime(int second) {
        // A finished or timed-out state may have replaced the icon, so the loading animation is
        // set again and restarted here.
        img_state.setImageResource(R.drawable.loading);
        ((AnimationDrawable) img_state.getDrawable()).start();
        tv_state.setText("付款中，请稍等");
        tv_state.setTextColor(getContext().getResources().getColor(R.color.text_black));
        // Zero hides the counter; after a query the timeout handler calls this with 0, so the view
        // shows loading without a count until the next tick.
        if (second == 0) {
            tv_time.setVisibility(View.GONE);
        } else {
            tv_time.setVisibility(View.VISIBLE);
            tv_time.setText("（" + second + "秒）");
        }
        img_close.setVisibility(View.GONE);
        btn_query.setVisibility(View.GONE);
    }

    public void updateSuccess() {
        img_state.setImageResource(R.drawable.ic_pay_success);
        tv_state.setText("支付成功");
        tv_state.setTextColor(getContext().getResources().getColor(R.color.green_normal));
        // The counter view is reused to show the closing countdown text that dismiss(long) writes.
        tv_time.setVisibility(View.VISIBLE);
        img_close.setVisibility(View.VISIBLE);
        btn_query.setVisibility(View.GONE);
        dismiss(1000);
    }

    public void updateFail(String msg) {
        img_state.setImageResource(R.drawable.ic_pay_fail);
        tv_state.setText(msg);
        tv_state.setTextColor(getContext().getResources().getColor(R.color.text_red));
        tv_time.setVisibility(View.VISIBLE);
        img_close.setVisibility(View.VISIBLE);
        btn_query.setVisibility(View.GONE);
        dismiss(5000);
    }

    /**
     * Timeout state: no countdown is started, and the query button is shown so the result can be
     * checked again.
     */
    public void updateUnknown() {
        img_state.setImageResource(R.drawable.ic_pay_unknown);
        tv_state.setTextColor(getContext().getResources().getColor(R.color.yellow_normal));
        tv_state.setText("支付超时");
        tv_time.setVisibility(View.GONE);
        img_close.setVisibility(View.VISIBLE);
        btn_query.setVisibility(View.VISIBLE);
    }

    public void updateUnknown(String message) {
        img_state.setImageResource(R.drawable.ic_pay_unknown);
        tv_state.setTextColor(getContext().getResources().getColor(R.color.yellow_normal));
        tv_state.setText(message);
        tv_time.setVisibility(View.GONE);
        img_close.setVisibility(View.VISIBLE);
        btn_query.setVisibility(View.VISIBLE);
    }

    private CountDownTimer timer;

    /**
     * Writes the first count at once, then runs a timer of millis plus 200 ms ticking every
     * second. For 5000 ms, the first tick sees about 5200 left and shows 5, then 4, 3, 2, 1, and
     * onFinish fires about 200 ms after the last tick. Without the margin, a slightly late first
     * tick would show 4999/1000 = 4.
     */
    private void dismiss(long millis) {
        this.tv_time.setText(millis / 1000 + "S 后关闭");
        timer = new CountDownTimer(millis + 200, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_time.setText(millisUntilFinished / 1000 + "S 后关闭");
            }

            @Override
            public void onFinish() {
                // This is Dialog's own no-argument dismiss, not the timed overload above.
                dismiss();
            }
        };
        timer.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_close) {
            dismiss();
        } else if (v.getId() == R.id.btn_query) {
            if (clickListenerInterface != null) {
                clickListenerInterface.doQuery(this);
            }
        }
    }


    /**
     * Returns the dialog itself so the call can be chained.
     */
    public Dialog setClickLisener(ClickListenerInterface clickListener) {
        this.clickListenerInterface = clickListener;
        return this;
    }

    public interface ClickListenerInterface {
        void doQuery(DialogInterface v);
    }

    /**
     * Stops a pending close countdown so it cannot fire after the dialog has stopped; this
     * overrides Dialog's onStop.
     */
    protected void onStop() {
        super.onStop();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
