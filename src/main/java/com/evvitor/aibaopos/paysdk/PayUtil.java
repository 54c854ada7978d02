/*
 * Chooses one payment channel implementation from a type code and forwards calls to it. The
 * constructor compares the code against a fixed set of case-sensitive names; "WX" also depends on
 * a stored flag, and any unmatched or null code leaves no channel. setPayCallback then does
 * nothing and hasPayConfig returns false, but pay has no such check, so callers confirm
 * hasPayConfig before paying.
 */
package com.evvitor.aibaopos.paysdk;

import android.content.Context;

import com.evvitor.aibaopos.paysdk.ralvitec.RalvitecPaySdk;
import com.evvitor.aibaopos.paysdk.ccb.CCBPaySdk;
import com.evvitor.aibaopos.paysdk.cj.CjSdk;
import com.evvitor.aibaopos.paysdk.fb.FbSdk;
import com.evvitor.aibaopos.paysdk.fy.FySdk;
import com.evvitor.aibaopos.paysdk.gybhbox.GYNHBoxSdk;
import com.evvitor.aibaopos.paysdk.hd.HdSdk;
import com.evvitor.aibaopos.paysdk.hlm.HlmSdk;
import com.evvitor.aibaopos.paysdk.hltx.HltxSdk;
import com.evvitor.aibaopos.paysdk.hmq.HmqSdk;
import com.evvitor.aibaopos.paysdk.jl.JlSdk;
import com.evvitor.aibaopos.paysdk.jljh.JljhSdk;
import com.evvitor.aibaopos.paysdk.lf.LfSdk;
import com.evvitor.aibaopos.paysdk.lft.LftSdk;
import com.evvitor.aibaopos.paysdk.ns.NsSdk;
import com.evvitor.aibaopos.paysdk.nyyhnew.NyyhnewSdk;
import com.evvitor.aibaopos.paysdk.sb.SbSdk;
import com.evvitor.aibaopos.paysdk.sqb.SqbSdk;
import com.evvitor.aibaopos.paysdk.sxf.SxfSdk;
import com.evvitor.aibaopos.paysdk.wx.WXSdk;
import com.evvitor.aibaopos.paysdk.xht.XHTSdk;
import com.evvitor.aibaopos.paysdk.xxf.XxfSdk;
import com.evvitor.aibaopos.paysdk.xxh.XXHSdk;
import com.evvitor.aibaopos.paysdk.ynnx.YnnxSdk;
import com.evvitor.aibaopos.paysdk.yzzf.YzzfSdk;
import com.evvitor.aibaopos.storage.sp.Sp;

//支付类
public class PayUtil {

    /**
     * Null when the type code matched none of the known names.
     */
    private Sdk sdk;

    /**
     * Only an exact match counts, so "wx" or " WX" selects nothing. "ZFB" and "WX" without the
     * flag both get a new RalvitecPaySdk.
     */
    public PayUtil(Context context, String type) {
        if ("SQB".equals(type)) {
            sdk = new SqbSdk(context);
        } else if ("LFT".equals(type)) {
            sdk = new LftSdk(context);
        } else if ("FY".equals(type)) {
            sdk = new FySdk(context);
        } else if ("SXF".equals(type)) {
            sdk = new SxfSdk(context);
        } else if ("WX".equals(type)) {
            // WX uses WXSdk only when this stored flag is set; otherwise it uses the same
            // RalvitecPaySdk as ZFB.
            if (Sp.getFirstUseAbWx())
                sdk = new WXSdk(context);
            else
                sdk = new RalvitecPaySdk(context);
        } else if ("ZFB".equals(type)) {
            sdk = new RalvitecPaySdk(context);
        } else if ("HMQ".equals(type)) {
            sdk = new HmqSdk(context);
        } else if ("SB".equals(type)) {
            sdk = new SbSdk(context);
        } else if ("JL".equals(type)) {
            sdk = new JlSdk(context);
        } else if ("LF".equals(type)) {
            sdk = new LfSdk(context);
        } else if ("CJ".equals(type)) {
            sdk = new CjSdk(context);
        } else if ("NS".equals(type)) {
            sdk = new NsSdk(context);
        } else if ("XXF".equals(type)) {
            sdk = new XxfSdk(context);
        } else if ("HD".equals(type)) {
            sdk = new HdSdk(context);
        } else if ("HLM".equals(type)) {
            sdk = new HlmSdk(context);
        } else if ("YZZF".equals(type)) {
            sdk = new YzzfSdk(context);
        } else if ("FB".equals(type)) {
            sdk = new FbSdk(context);
        } else if ("XXH".equals(type)) {
            sdk = new XXHSdk(context);
        } else if ("XHT".equals(type)) {
            sdk = new XHTSdk(context);
        } else if ("GYNHBox".equals(type)) {
            sdk = new GYNHBoxSdk(context);
        } else if ("NYYHNEW".equals(type)) {
            sdk = new NyyhnewSdk(context);
        }else if ("YNNX".equals(type)) {
            sdk = new YnnxSdk(context);
        }else if ("JLJH".equals(type)) {
            sdk = new JljhSdk(context);
        }else if ("HLTX".equals(type)) {
            sdk = new HltxSdk(context);
        }else if ("CCB".equals(type)) {
            sdk = new CCBPaySdk(context);
        }

    }

    /**
     * Set this before pay so the channel can report the outcome.
     */
    public void setPayCallback(Sdk.PayCallback payCallback) {
        if (sdk != null)
            sdk.setPayCallback(payCallback);
    }

    /**
     * False both when no channel was chosen and when the channel reports no configuration.
     */
    public boolean hasPayConfig() {
        if (sdk == null) return false;
        return sdk.hasPayConfig();
    }

    /**
     * Needs a chosen channel; the amount and auth code are passed on unchanged.
     */
    public void pay(String amount, String authCode) {
        sdk.pay(amount, authCode);
    }

}
