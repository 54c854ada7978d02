/*
 * Keeps a WebSocket connection to the order server while a client is bound and turns each pushed
 * JSON message into a sound plus calls on registered ReceiverListener objects. onBind builds the
 * connection URL from stored settings and connects. onOpen starts a 60-second ping and stops the
 * reconnect and polling tasks. onClose stops the ping and, unless the service is being destroyed,
 * starts a 60-second reconnect task and a 30-second HTTP poll for unconfirmed orders. All tasks
 * share one Timer, which onDestroy cancels along with the socket and the sound pool.
 */
package com.evvitor.aibaopos.app.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.https.HttpsUtils;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.dorbenor.netlibrary.okhttp.request.RequestParams;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.http.TakeoutRequest;
import com.evvitor.aibaopos.http.bean.ClassifiedNotConfirmOrder;
import com.evvitor.aibaopos.http.websocket.JWebSocketClient;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreParamRead;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.SPUtils;
import com.orhanobut.logger.Logger;

import java.net.URI;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Map;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class BindService extends Service {
	
	private MyBinder binder;
	/**
	 * Created in onCreate as a CopyOnWriteArraySet: the socket and timer threads loop over a
	 * snapshot while listeners are added or removed, and adding the same listener twice keeps one
	 * entry.
	 */
	private Set<ReceiverListener> listeners;
	private POS_StoreParamRead read;
	/**
	 * A single Timer thread runs the ping, reconnect and poll tasks one after another; once
	 * cancelled in onDestroy, it accepts no new schedules.
	 */
	private Timer timer = new Timer();
	private TimerTask socketTimerTask;
	private TimerTask orderTimerTask;
	private TimerTask pingTimerTask;
	/**
	 * Written by onDestroy and read by onClose on the socket's thread; volatile makes the write
	 * visible there.
	 */
	private volatile boolean destroyed;
	private SoundPool soundPool;
	/**
	 * Maps a raw sound resource id to the SoundPool sample id returned by load, so each sound is
	 * loaded only once.
	 */
	private final Map<Integer, Integer> soundIds = new HashMap<Integer, Integer>();

	public class MyBinder extends Binder {

		/**
		 * Gives a bound client the service instance so it can add and remove listeners.
		 */
		public BindService getService() { 
			return BindService.this;
		}

		/**
		 * 收到服务端消息
		 * 
		 * @param json
		 */
		public void onMessage(JSONObject json) {
			
			
		}

	}

	public JWebSocketClient mClient;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// If the system kills the service after a start request, it is not recreated on its own.
		return START_NOT_STICKY;
	}
	

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("hjz", "BindService -> onCreate, Thread: " + Thread.currentThread().getName());
		listeners = new CopyOnWriteArraySet<ReceiverListener>();
		read = new POS_StoreParamRead();
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		// Returning false means onRebind is not called when a client binds again.
		return false;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		Log.i("hjz", "BindService -> onBind, Thread: " + Thread.currentThread().getName());
		binder = new MyBinder();
		// The final URL is the stored socket URL, then "?", then the query built below from the
		// encoded authorization, the POS id, a transaction id and the store code.
		String aposwsurl = Sp.getApos_ws_url().concat("?");
		String auth = URLEncoder.encode(SPUtils.getAuthorization());
		String posid= C.POSId;
		// Transaction id: channel, store code, a 17-digit yyyyMMddHHmmssSSS time stamp and
		// getFixLengthString(5), joined with hyphens.
		String jktranstionid=RequestParams.channel+"-"+RequestParams.StoreSysCode+"-"+DateUtil.parseDateToStr(new Date(),"yyyyMMddHHmmssSSS")+"-"+RequestParams.getFixLengthString(5);

		String params = "auth="+auth+"&cptype=A&posid="+posid+"&isMaster=1&jktranstionid="+jktranstionid+"&storeSysCode="+ C.StoreSysCode;
		URI uri = URI.create(aposwsurl+params);
		mClient = new JWebSocketClient(uri) {
			@Override
			public void onMessage(String message) {
				Logger.d("JWebSClientService", message);
				Logger.json(message);

				Log.e("ConfirmOrder", "Info7:" + message);

				JSONObject json;
				try {
					json = new JSONObject(message);
					// The binder and every listener get the raw JSON before bizType is read; if
					// bizType is missing, getString throws JSONException, the catch below prints
					// it and no sound plays.
					binder.onMessage(json);

					// 遍历监听者
					for (ReceiverListener r : listeners) {
						r.onMessage(json);
					}

					String bizType = json.getString("bizType");
					// 服务端消息处理
					// 1. 饿了么派单
					if ("elmDealOrderMqMsg".equals(bizType)) {
						// The store's auto-accept setting picks the sound: a platform-specific
						// auto sound when orders are accepted automatically, otherwise the shared
						// default sound.
						if (read.isTakeoutAutoResolve()) {
							BindService.this.beepOrder(R.raw.elm_auto);
						} else {
							BindService.this.beepOrder(R.raw.apple);
						}
						JSONObject jsub = new JSONObject(json.getString("msg"));
						String msgs = jsub.getString("message");
						String orderId = jsub.getString("orderId");
						for (ReceiverListener r : listeners) {
							r.elmDealOrderMqMsg(msgs, orderId);
						}
					// 1.1 饿了么取消
					} else if ("elmCancelOrderMqMsg".equals(bizType)) {
						BindService.this.beepOrder(R.raw.t2);
						for (ReceiverListener r : listeners) {
							r.elmCancelOrderMqMsg();
						}
					// 1.2 饿了么不同意用户退款
					} else if ("elmNotCancelOrderMqMsg".equals(bizType)) {
						BindService.this.beepOrder(R.raw.t4);
					// 1.3 饿了么用户催单
					} else if ("elmRemindOrderMqMsg".equals(bizType)) {
						BindService.this.beepOrder(R.raw.t5);
					// 1.4 饿了么退款
					} else if ("elmRefundOrderMqMsg".equals(bizType)) {
						// For refund and cancel messages, msg goes to listeners as a raw string
						// without being parsed.
						String msgs = json.getString("msg");
						for (ReceiverListener r : listeners) {
							r.elmRefundOrderMqMsg(msgs);
						}
						BindService.this.beepOrder(R.raw.t3);
					// 2. 网店派单
					} else if ("mirStoreCusrOrderMqMsg".equals(bizType)) {
						if (read.isTakeoutAutoResolve()) {
							BindService.this.beepOrder(R.raw.wandian_auto);
						} else {
							BindService.this.beepOrder(R.raw.apple);
						}
						JSONObject jsub=new JSONObject(json.getString("msg"));
						String msgs = jsub.getString("message");
						String orderId = jsub.getString("orderId");
						for (ReceiverListener r : listeners) {
							r.wangdianmirStoreCusrOrderMqMsg(msgs, orderId);
						}
					} else if ("mirStoreCusrCancelOrderMqMsg".equals(bizType)) {
						String msgs = json.getString("msg");
						for (ReceiverListener r : listeners) {
							r.wangdianmirStoreCusrCancelOrderMqMsg(msgs);
						}
						BindService.this.beepOrder(R.raw.wangdian_cancel);
					} else if ("elmAlreadyConfirmOrderMqMsg".equals(bizType)) {
						BindService.this.beepOrder(R.raw.t1);
					// 3. 美团派单
					} else if ("meituanDealOrderMqMsg".equals(bizType)) {
						JSONObject jsub=new JSONObject(json.getString("msg"));
						String msgs = jsub.getString("message");
						String orderId = jsub.getString("orderId");
						for (ReceiverListener r : listeners) {
							r.meituanDealOrderMqMsg(msgs, orderId);
						}

						if (read.isTakeoutAutoResolve()) {
							BindService.this.beepOrder(R.raw.meituan_auto);
						} else {
							BindService.this.beepOrder(R.raw.apple);
						}

						// 3.1 美团取消
					} else if ("meituanCancelOrderMqMsg".equals(bizType)) {
						String msgs = json.getString("msg");
						for (ReceiverListener r : listeners) {
							r.meituanCancelOrderMqMsg(msgs);
						}
						BindService.this.beepOrder(R.raw.t2);
						// 3.2 美团退款
					} else if ("meituanRefundOrderMqMsg".equals(bizType)) {
						String msgs = json.getString("msg");
						for (ReceiverListener r : listeners) {
							r.meituanRefundOrderMqMsg(msgs);
						}
						BindService.this.beepOrder(R.raw.t3);
						// 3.3 美团退款失败
					} else if ("meituanNotCancelOrderMqMsg".equals(bizType)) {
						BindService.this.beepOrder(R.raw.t4);
						// 3.4 美团订单确认
					} else if ("meituanAlreadyConfirmOrderMqMsg".equals(bizType)) {
						BindService.this.beepOrder(R.raw.t1);
						// 3.5 美团拉取订单电话
					} else if ("meituanPullPhoneMqMsg".equals(bizType)) {

					} else if ("waimaiUpdateBindingStatusMqMsq".equals(bizType)) {

					} else if ("wxdcNotConfirmMqMsg".equals(bizType)) {
						for (ReceiverListener r : listeners) {
							r.wxdcNotConfirmMqMsg();
						}
						BindService.this.beepOrder(R.raw.apple);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onOpen(ServerHandshake handshakedata) {
				super.onOpen(handshakedata);
				// Started only when none exists, so reopening does not stack a second ping; the
				// first ping goes out 60 s after opening, then every 60 s.
				if (pingTimerTask == null) {
					Logger.d("心跳请求启动");
					pingTimerTask = new PingTimerTask();
					timer.schedule(pingTimerTask, 60000, 60000);
				}

				// Once connected, the reconnect and poll tasks are no longer needed; each is
				// cancelled and cleared so the next onClose can schedule a fresh one.
				if (socketTimerTask != null) {
					Logger.d("websocket重新连接请求停止");
					socketTimerTask.cancel();
					socketTimerTask = null;
				}

				if (orderTimerTask != null) {
					Logger.d("接单请求停止");
					orderTimerTask.cancel();
					orderTimerTask = null;
				}

			}

			@Override
			public void onClose(int code, String reason, boolean remote) {
				super.onClose(code, reason, remote);
				if (pingTimerTask != null) {
					Logger.d("心跳请求停止");
					pingTimerTask.cancel();
					pingTimerTask = null;
				}
				// After onDestroy has cancelled the timer, scheduling on it would throw
				// IllegalStateException; this return also keeps a destroyed service from
				// reconnecting.
				if (destroyed) {
					return;
				}

				if (socketTimerTask == null) {
					Logger.d("websocket重新连接请求启动");
					socketTimerTask = new SocketTimerTask();
					timer.schedule(socketTimerTask, 60000, 60000);
				}

				// While the socket is down, orders are fetched over HTTP every 30 s from 30 s
				// after the close, so listeners still hear of unconfirmed orders.
				if (orderTimerTask == null) {
					Logger.d("接单请求启动");
					orderTimerTask = new OrderTimerTask();
					timer.schedule(orderTimerTask, 30000, 30000);
				}

			}
		};
		// For a secure URL, the client gets a socket from the shared SSL factory; if that fails,
		// the error is printed and connect runs without the custom socket.
		if(uri.toString().startsWith("wss://")){
			try {
				mClient.setSocket(HttpsUtils.initSSLSocketFactory().createSocket());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mClient.connect();
		return binder;
	}

	private void beepOrder(int resId) {
		// One pool is shared by all beeps; each sound is loaded once and played at full volume on
		// both channels, no loop, normal rate.
		if (soundPool == null) {
			soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
			soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
					soundPool.play(sampleId, 1, 1, 1, 0, 1);
				}
			});
		}
		// The first request for a resource only starts loading it, and the load-complete listener
		// plays it; later requests play the cached sample at once. For example, the first order
		// sound is heard only once loading completes.
		Integer soundId = soundIds.get(resId);
		if (soundId == null) {
			soundIds.put(resId, soundPool.load(this, resId, 1));
		} else {
			soundPool.play(soundId, 1, 1, 1, 0, 1);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The flag is set before the client is closed, so the onClose that close triggers returns
		// early and schedules nothing on the cancelled timer.
		destroyed = true;
		timer.cancel();
		mClient.close();
		if (soundPool != null) {
			soundPool.release();
		}
	}

	public void addReceiverListener(ReceiverListener listener) {
		listeners.add(listener);
	}

	public void removeReceiverListener(ReceiverListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Every method has an empty default body, so a listener overrides only the messages it cares
	 * about.
	 */
	public interface ReceiverListener {
		default void onMessage(JSONObject json) {

		}

		default void elmDealOrderMqMsg(String msgs, String orderId) {

		}

		default void elmCancelOrderMqMsg() {

		}

		default void elmRefundOrderMqMsg(String msgs) {

		}

		default void wangdianmirStoreCusrOrderMqMsg(String msgs, String orderId) {

		}

		default void wangdianmirStoreCusrCancelOrderMqMsg(String msgs) {

		}

		default void meituanDealOrderMqMsg(String msgs, String orderId) {

		}

		default void meituanCancelOrderMqMsg(String msgs) {

		}

		default void meituanRefundOrderMqMsg(String msgs) {

		}

		default void wxdcNotConfirmMqMsg() {

		}

		default void notConfirmOrder(ClassifiedNotConfirmOrder data) {

		}
	}

	class PingTimerTask extends TimerTask {

		@Override
		public void run() {
			Logger.d("心跳请求");
			// Each ping carries a freshly built transaction id in the same
			// channel-store-time-random form used in onBind.
			String jktranstionid=RequestParams.channel+"-"+RequestParams.StoreSysCode+"-"+DateUtil.parseDateToStr(new Date(),"yyyyMMddHHmmssSSS")+"-"+RequestParams.getFixLengthString(5);
			mClient.send("{\"bizType\":\"client2Ping\",\"jktranstionid\":\""+jktranstionid+"\"}");
		}

	}

	class OrderTimerTask extends TimerTask {

		@Override
		public void run() {
			Logger.d("接单请求");
			// The result goes to every listener's notConfirmOrder; a failure is ignored, and the
			// next poll 30 s later simply tries again.
			TakeoutRequest.getClassifiedNotConfirmOrder(BindService.this, null, false, new DisposeDataListener<ClassifiedNotConfirmOrder>() {
				@Override
				public void onSuccess(ClassifiedNotConfirmOrder data) {
					for (ReceiverListener r : listeners) {
						r.notConfirmOrder(data);
					}
				}

				@Override
				public void onFailure(OkHttpException failuredata) {
					
				}
			});
		}

	}

	class SocketTimerTask extends TimerTask {

		@Override
		public void run() {
			Logger.d("websocket重新连接请求");
			// Reconnects only while the socket is not open, so a run that fires after a connection
			// has already opened does nothing.
			if (mClient != null && !mClient.isOpen()) {
				mClient.reconnect();
			}else if(mClient == null) {
				mClient.connect();
			}
		}
		
	}
}
