/*
 * Runs a printer test screen. The user picks a transport (USB, Bluetooth, serial with baud rate
 * and flow control, or network address and port), connects the one shared PrinterAPI, and sends it
 * text, raw hex, barcodes, QR codes, pictures, paper cuts, version and status queries, and
 * firmware files. Most actions first show a non-cancelable progress dialog on the UI thread, then
 * run the printer call on a new thread. That thread posts a numeric code to the handler, which
 * dismisses the dialog and shows a toast. Pictures come from the gallery, are turned into grey and
 * then dithered to pure black and white, and are printed whole or in strips of up to 320 rows.
 * Every action goes through mPrinter, so each one acts on whatever transport the last connect gave
 * it.
 */
package com.briletro.print.api;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import android_serialport_api.SerialPortFinder;

import com.evvitor.aibaopos.R;
import com.briletro.print.escpos.PrinterAPI;
import com.briletro.print.io.BluetoothAPI;
import com.briletro.print.io.InterfaceAPI;
import com.briletro.print.io.SerialAPI;
import com.briletro.print.io.SocketAPI;
import com.briletro.print.io.USBAPI;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MainActivity extends Activity {

	/**
	 * Created anew by each progressRun call; the handler dismisses it for codes 0, 1 and 3.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Holds the most recent worker task; each action overwrites it just before starting its
	 * thread, so it only hands the task to new Thread.
	 */
	private Runnable runnable;

	private Button buttoncConnect;
	private Button buttoncDisonnect;
	private Button buttoncPrintText;
	private Button buttoncPrintPos;
	private Button buttoncPrintBarcode;
	private Button buttoncPrintQRCode;
	private Button buttoncPrintBitmap;
	private Button button_cut;
	private Button button_update;
	private Button button_getversion;
	private Button button_page;
	private Button button_print_loop;

	private EditText editTextText;
	private EditText editTextBarcode;
	private EditText editTextQRCode;

	private EditText edittext_ip;
	private EditText edittext_port;

	private LinearLayout ll_ip;

	private EditText et_times;
	private EditText et_time;

	private ImageView imageView;

	private CheckBox cb_print_bitmap_cut;

	private CheckBox cb_log;

	private CheckBox cb_flowcontrol;

	private Spinner spinnerConnectType;
	private Spinner spinnerBTDeviceList;
	private Spinner spinnerBaudRate;

	/**
	 * Order matters: the connect code tests spinner positions 0 to 3 by index, so position 0 is
	 * USB, 1 Bluetooth, 2 serial and 3 network.
	 */
	private String[] connect_type_string = { "USB", "bluetooth", "serial", "wifi" };
	/**
	 * Parallel to baud_rate_int: the baud spinner shows these strings, and its position indexes
	 * baud_rate_int, so both arrays must keep the same length and order.
	 */
	private String[] baud_rate_string = { "9600", "19200", "38400", "115200" };
	private int[] baud_rate_int = { 9600, 19200, 38400, 115200 };

	/**
	 * Shared by the UI thread and every worker thread that the buttons start.
	 */
	private PrinterAPI mPrinter = new PrinterAPI();

	/**
	 * Sent with the gallery pick intent and matched again in onActivityResult.
	 */
	private int REQUEST_CODE_PICK_IMAGE = 1;
	/**
	 * Passed to showDialog for the firmware file chooser; onCreateDialog builds a dialog only for
	 * this id.
	 */
	private static int openfileDialogId = 0;

	/**
	 * Bluetooth addresses in the same order as the device spinner, so the spinner position selects
	 * the address at connect time; it holds the single entry "NONE" when no bonded device was
	 * found.
	 */
	private ArrayList<String> mBTAddrList = new ArrayList<String>();
	/**
	 * Serial device paths in device spinner order; it is reset to the single entry "NONE" when the
	 * finder returns no paths.
	 */
	private String[] mSerialportList = { "NONE" };

	/**
	 * Mirrors the bitmap cut checkbox; when true, pictures are printed through cut() in strips
	 * instead of in one raster call.
	 */
	private boolean cut_bitmap = false;
	/**
	 * 1 when the flow control box is checked, else 0; only the Connect button passes it to
	 * SerialAPI, while autoConnectPrint always passes 0.
	 */
	private int serialFlowControl = 0;

	/**
	 * Binds every view, then wires the checkbox and spinner listeners and one click listener per
	 * button; no printer work happens until a control is used.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.array.bookingType);
		
		ll_ip = (LinearLayout) findViewById(com.yzy.voice.R.color.abc_hint_foreground_material_light);

		cb_log = (CheckBox) findViewById(com.yzy.voice.R.color.abc_primary_text_material_light);
		cb_log.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mPrinter.output = true;
				} else {
					mPrinter.output = false;
				}
			}
		});

		cb_print_bitmap_cut = (CheckBox) findViewById(com.yzy.voice.R.color.abc_secondary_text_material_dark);
		cb_print_bitmap_cut.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					cut_bitmap = isChecked;
				} else {
					cut_bitmap = isChecked;
				}
			}
		});

		cb_flowcontrol = (CheckBox) findViewById(com.yzy.voice.R.color.abc_hint_foreground_material_dark);
		cb_flowcontrol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					serialFlowControl = 1;
				} else {
					serialFlowControl = 0;
				}
			}
		});

		editTextText = (EditText) findViewById(com.yzy.voice.R.color.abc_search_url_text_pressed);
		editTextBarcode = (EditText) findViewById(com.yzy.voice.R.color.abc_tint_default);
		editTextQRCode = (EditText) findViewById(com.yzy.voice.R.color.abc_tint_seek_thumb);
		edittext_ip = (EditText) findViewById(com.yzy.voice.R.color.abc_input_method_navigation_guard);
		edittext_port = (EditText) findViewById(com.yzy.voice.R.color.abc_primary_text_disable_only_material_dark);
		et_times = (EditText) findViewById(com.yzy.voice.R.color.abc_search_url_text);
		et_time = (EditText) findViewById(com.yzy.voice.R.color.abc_search_url_text_normal);
		imageView = (ImageView) findViewById(com.yzy.voice.R.color.abc_secondary_text_material_light);
		spinnerConnectType = (Spinner) findViewById(com.yzy.voice.R.color.abc_btn_colored_borderless_text_material);
		spinnerBTDeviceList = (Spinner) findViewById(com.yzy.voice.R.color.abc_btn_colored_text_material);
		spinnerBaudRate = (Spinner) findViewById(com.yzy.voice.R.color.abc_color_highlight_material);

		// The device spinner stays hidden until Bluetooth or serial is chosen, and it serves both,
		// showing addresses for one and device paths for the other.
		spinnerBTDeviceList.setVisibility(View.INVISIBLE);

		// USB, bluetooth, serial port, wifi
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, connect_type_string);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerConnectType.setAdapter(adapter);
		spinnerConnectType.setVisibility(View.VISIBLE);

		final Context context = this;

		spinnerConnectType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// getItemAtPosition returns the array element itself and String.toString returns
				// the same object, so the == tests below match the entry the user picked.
				String selected = arg0.getItemAtPosition(arg2).toString();

				// Both extra spinners are hidden first so that only the ones the chosen transport
				// needs are shown again below.
				spinnerBaudRate.setVisibility(View.INVISIBLE);
				spinnerBTDeviceList.setVisibility(View.INVISIBLE);

				if (selected == connect_type_string[1]) {
					ll_ip.setVisibility(View.GONE);
					BluetoothAPI bt = new BluetoothAPI(context);
					// Cleared before refilling so that addresses from an earlier Bluetooth
					// selection do not pile up.
					mBTAddrList.clear();

					// Bonded devices are read only when the adapter reports support and
					// openBluetooth(15000) returns true; otherwise the list stays empty and gets
					// the placeholder.
					if (bt.isBTSupport() && bt.openBluetooth(15000)) {
						Set<BluetoothDevice> pariedDevices = bt.getBondedDevices();
						if (pariedDevices != null && !pariedDevices.isEmpty()) {
							for (BluetoothDevice device : pariedDevices) {
								mBTAddrList.add(device.getAddress());
							}
						}
					}
					// The "NONE" placeholder keeps position 0 valid, so the connect code can still
					// index the list.
					if (mBTAddrList.isEmpty()) {
						mBTAddrList.add("NONE");
					}

					ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, mBTAddrList);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinnerBTDeviceList.setAdapter(adapter);
					spinnerBTDeviceList.setVisibility(View.VISIBLE);
				} else if (selected == connect_type_string[0]) {
					ll_ip.setVisibility(View.GONE);
				} else if (selected == connect_type_string[2]) {
					ll_ip.setVisibility(View.GONE);
					SerialPortFinder mSerialPortFinder = new SerialPortFinder();
					// The finder's result replaces the whole list, and an empty result becomes the
					// single placeholder entry.
					mSerialportList = mSerialPortFinder.getAllDevicesPath();
					if (mSerialportList.length <= 0) {
						mSerialportList = new String[] { "NONE" };
					}
					ArrayAdapter<String> btadapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, mSerialportList);
					btadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinnerBTDeviceList.setAdapter(btadapter);
					spinnerBTDeviceList.setVisibility(View.VISIBLE);

					// Shown only for serial, so its selected position is read only when the
					// connect type is 2.
					ArrayAdapter<String> rateadapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, baud_rate_string);
					rateadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinnerBaudRate.setAdapter(rateadapter);
					spinnerBaudRate.setVisibility(View.VISIBLE);
				} else if (selected == connect_type_string[3]) {
					// Only the network choice shows the address and port row.
					ll_ip.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		buttoncConnect = (Button) findViewById(com.yzy.voice.R.color.abc_background_cache_hint_selector_material_light);
		buttoncConnect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is shown on the UI thread before the worker starts; the worker builds
				// the transport for the selected position and posts 0 when connect returns 0, else
				// 1.
				progressRun();
				runnable = new Runnable() {
					@Override
					public void run() {
						InterfaceAPI mAPI = null;
						if (spinnerConnectType.getSelectedItemPosition() == 0) {
							mAPI = new USBAPI(context);
						} else if (1 == spinnerConnectType.getSelectedItemPosition()) {
							mAPI = new BluetoothAPI(context);
							((BluetoothAPI) mAPI).checkDevice(mBTAddrList.get(spinnerBTDeviceList.getSelectedItemPosition()));
						} else if (2 == spinnerConnectType.getSelectedItemPosition()) {
							// For example, device position 0 and baud position 3 open
							// mSerialportList[0] at 115200 with the current flow control flag.
							mAPI = new SerialAPI(new File(mSerialportList[spinnerBTDeviceList.getSelectedItemPosition()]),
									baud_rate_int[spinnerBaudRate.getSelectedItemPosition()], serialFlowControl);
						} else if (3 == spinnerConnectType.getSelectedItemPosition() && !edittext_ip.getText().toString().isEmpty()
								&& !edittext_port.getText().toString().isEmpty()) {
							String ip = edittext_ip.getText().toString();
							int port = Integer.valueOf(edittext_port.getText().toString());
							mAPI = new SocketAPI(ip, port);
						}

						if (mPrinter.connect(mAPI) == 0) {
							handler.sendEmptyMessage(0);
						} else {
							handler.sendEmptyMessage(1);
						}
					}
				};
				new Thread(runnable).start();
			}
		});

		buttoncDisonnect = (Button) findViewById(com.yzy.voice.R.color.accent_material_dark);
		buttoncDisonnect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs on the UI thread with no worker; the posted message is still handled after
				// this click returns, because it is queued on the same looper that shows the
				// dialog.
				progressRun();
				if (mPrinter.disconnect() == 0) {
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		});

		buttoncPrintText = (Button) findViewById(com.yzy.voice.R.color.abc_primary_text_disable_only_material_light);
		buttoncPrintText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				progressRun();
				runnable = new Runnable() {
					@Override
					public void run() {
						try {
							// Text is encoded as GBK; on UnsupportedEncodingException only the
							// stack trace is printed and no code is posted.
							if (mPrinter.printString(editTextText.getText().toString(), "GBK") == 0) {
								handler.sendEmptyMessage(0);
							} else {
								handler.sendEmptyMessage(1);
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				};
				new Thread(runnable).start();
			}
		});

		buttoncPrintPos = (Button) findViewById(R.color.appBorder);
		buttoncPrintPos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressRun();
				runnable = new Runnable() {
					@Override
					public void run() {
						// Code 0 is posted whatever hexMsg does, since its result is not checked.
						mPrinter.hexMsg(editTextText.getText().toString(), "GBK");
						handler.sendEmptyMessage(0);
					}
				};
				new Thread(runnable).start();
			}
		});

		button_print_loop = (Button) findViewById(com.yzy.voice.R.color.abc_primary_text_material_dark);
		button_print_loop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Both fields are parsed on the UI thread before the worker starts, and
				// empty or non-numeric text ends the click here. time is the pause in
				// milliseconds after each successful print and cut.
				int times;
				// For example, times 3 and time 500 give three print and cut rounds, each followed
				// by a 500 ms pause, and then code 0.
				int time;
				try {
					times = Integer.valueOf(et_times.getText().toString());
					time = Integer.valueOf(et_time.getText().toString());
				} catch (NumberFormatException e) {
					return;
				}
				progressRun();
				runnable = new Runnable() {
					@Override
					public void run() {
						try {
							for (int i = 0; i < times; i++) {
								if (mPrinter.printString(editTextText.getText().toString(), "GBK") == 0) {
									// The cut runs only after a print that returned 0, with the
									// same 0x42 and 0 arguments as the cut button.
									mPrinter.cutPaper(0x42, 0);
									Thread.sleep(time);
								} else {
									// A failed print posts 1 and skips the cut and the pause, but
									// the loop goes on, and code 0 is still posted after the last
									// round.
									handler.sendEmptyMessage(1);
								}
							}
							handler.sendEmptyMessage(0);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				};
				new Thread(runnable).start();
			}
		});

		buttoncPrintBarcode = (Button) findViewById(com.yzy.voice.R.color.abc_tint_btn_checkable);
		buttoncPrintBarcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressRun();
				runnable = new Runnable() {
					@Override
					public void run() {
						if (mPrinter.printBarCode(69, 10, editTextBarcode.getText().toString()) == 0) {
							handler.sendEmptyMessage(0);
						} else {
							handler.sendEmptyMessage(1);
						}
					}
				};
				new Thread(runnable).start();
			}
		});

		buttoncPrintQRCode = (Button) findViewById(com.yzy.voice.R.color.abc_tint_edittext);
		buttoncPrintQRCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressRun();
				runnable = new Runnable() {
					@Override
					public void run() {
						if (mPrinter.printQRCode(editTextQRCode.getText().toString()) == 0) {
							handler.sendEmptyMessage(0);
						} else {
							handler.sendEmptyMessage(1);
						}
					}
				};
				new Thread(runnable).start();
			}
		});

		buttoncPrintBitmap = (Button) findViewById(com.yzy.voice.R.color.abc_search_url_text_selected);
		buttoncPrintBitmap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressRun();
				runnable = new Runnable() {
					@Override
					public void run() {
						// With the cache enabled, getDrawingCache returns the view's rendered
						// image; it is disabled again afterwards, which drops that cached bitmap.
						imageView.setDrawingCacheEnabled(true);
						// The checkbox state chooses between printing in strips through cut() and
						// printing in one raster call.
						if (cut_bitmap) {
							if (cut(imageView.getDrawingCache()) == 0) {
								handler.sendEmptyMessage(0);
							} else {
								handler.sendEmptyMessage(1);
							}
						} else {
							try {
								if (mPrinter.printRasterBitmap(imageView.getDrawingCache()) == 0) {
									handler.sendEmptyMessage(0);
								} else {
									handler.sendEmptyMessage(1);
								}
							} catch (IOException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(1);
							}
						}
						imageView.setDrawingCacheEnabled(false);
					}
				};
				new Thread(runnable).start();
			}
		});

		button_cut = (Button) findViewById(com.yzy.voice.R.color.abc_tint_spinner);
		button_cut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressRun();
				runnable = new Runnable() {
					@Override
					public void run() {
						if (mPrinter.cutPaper(0x42, 0) == 0) {
							handler.sendEmptyMessage(0);
						} else {
							handler.sendEmptyMessage(1);
						}
					}
				};
				new Thread(runnable).start();
			}
		});

		button_getversion = (Button) findViewById(com.yzy.voice.R.color.accent_material_light);
		button_getversion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressRun();
				runnable = new Runnable() {
					@Override
					public void run() {
						// The result is the version, a space and the 24-digit binary status; for
						// example, status 5 gives "000000000000000000000101" after the space.
						String getver = mPrinter.getPrinterVersion() + " ";

						String status = Integer.toBinaryString(mPrinter.getStatus());
						// Leading zeros pad to 24 digits, and a longer string is left as it is.
						while (status.length() < 8 * 3) {
							status = "0" + status;
						}
						getver += status;
						Message msg = new Message();
						msg.obj = getver;
						// Code 3 makes the handler show this string and also put it into the text
						// field.
						msg.what = 3;
						handler.sendMessage(msg);
					}
				};
				new Thread(runnable).start();
			}
		});

		button_update = (Button) findViewById(R.color.appBg);
		button_update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// showDialog leads to onCreateDialog, and a chosen file starts firmwareUpdate.
				showDialog(openfileDialogId);
			}
		});

		button_page = (Button) findViewById(com.yzy.voice.R.color.abc_tint_switch_track);
		button_page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getImageFromAlbum();
			}
		});
	}
	
	/**
	 * Hides most controls and selects position 2 (serial), then makes the type spinner
	 * unclickable, which leaves the transport fixed to serial.
	 */
	private void custom() {
		editTextText.setVisibility(View.GONE);
		editTextBarcode.setVisibility(View.GONE);
		imageView.setVisibility(View.GONE);
		buttoncDisonnect.setVisibility(View.GONE);
		buttoncPrintText.setVisibility(View.GONE);
		buttoncPrintPos.setVisibility(View.GONE);
		buttoncPrintBarcode.setVisibility(View.GONE);
		buttoncPrintBitmap.setVisibility(View.GONE);
		button_getversion.setVisibility(View.GONE);
		button_page.setVisibility(View.GONE);
		
		// The selection change fires the spinner listener, which fills the serial device and baud
		// rate lists.
		spinnerConnectType.setSelection(2);
		spinnerConnectType.setClickable(false);
	}
	
	/**
	 * Picks the transport just as the Connect button does, but with serial flow control fixed at 0
	 * and without opening a progress dialog. After connecting, whatever the result, it queries the
	 * new style version, waits one second, reads the status and posts code 3 with both.
	 */
	public void autoConnectPrint(Context context) {
		runnable = new Runnable() {
			@Override
			public void run() {
				InterfaceAPI mAPI = null;
				if (spinnerConnectType.getSelectedItemPosition() == 0) {
					mAPI = new USBAPI(context);
				} else if (1 == spinnerConnectType.getSelectedItemPosition()) {
					mAPI = new BluetoothAPI(context);
					((BluetoothAPI) mAPI).checkDevice(mBTAddrList.get(spinnerBTDeviceList.getSelectedItemPosition()));
				} else if (2 == spinnerConnectType.getSelectedItemPosition()) {
					mAPI = new SerialAPI(new File(mSerialportList[spinnerBTDeviceList.getSelectedItemPosition()]),
							baud_rate_int[spinnerBaudRate.getSelectedItemPosition()], 0);
				} else if (3 == spinnerConnectType.getSelectedItemPosition() && !edittext_ip.getText().toString().isEmpty()
						&& !edittext_port.getText().toString().isEmpty()) {
					String ip = edittext_ip.getText().toString();
					int port = Integer.valueOf(edittext_port.getText().toString());
					mAPI = new SocketAPI(ip, port);
				}

				if (mPrinter.connect(mAPI) == 0) {
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(1);
				}
				
				String getver = mPrinter.getPrinterVersionNew() + " ";
				
				try {
					// Waits one second between the version query and the status query.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				String status = Integer.toBinaryString(mPrinter.getStatus());
				while (status.length() < 8 * 3) {
					status = "0" + status;
				}
				getver += status;
				Message msg = new Message();
				msg.obj = getver;
				msg.what = 3;
				handler.sendMessage(msg);
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * 打开相册选择需要打印的图片
	 * */
	protected void getImageFromAlbum() {
		// The chosen image returns through onActivityResult, tagged with REQUEST_CODE_PICK_IMAGE.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// 0 equals Activity.RESULT_CANCELED, so a cancelled pick does nothing.
		if (resultCode == 0) {
			return;
		}

		if (requestCode == REQUEST_CODE_PICK_IMAGE) {
			progressRun();
			runnable = new Runnable() {

				@Override
				public void run() {
					Uri uri = data.getData();
					if (uri.getPath() != "") {
						try {
							// The full image is decoded and then dithered to black and white by
							// toGrayscale before printing; a null bitmap posts no code.
							Bitmap bm = MediaStore.Images.Media.getBitmap(MainActivity.this.getContentResolver(), uri);
							if (bm != null) {
								bm = toGrayscale(bm);
								if (cut_bitmap) {
									if (cut(bm) == 0) {
										handler.sendEmptyMessage(0);
									} else {
										handler.sendEmptyMessage(1);
									}
								} else {
									try {
										if (mPrinter.printRasterBitmap(bm) == 0) {
											handler.sendEmptyMessage(0);
										} else {
											handler.sendEmptyMessage(1);
										}
									} catch (IOException e) {
										e.printStackTrace();
										handler.sendEmptyMessage(1);
									}
								}
								
							}
						} catch (IOException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(1);
						}
					}
				}
			};
			new Thread(runnable).start();
		}
	}

	/**
	 * Builds a 640 by 640 ARGB canvas with the given bitmap drawn at four offsets, (0,0), (0,288),
	 * (319,0) and (319,288), and three black text lines of size 50; later drawings cover earlier
	 * ones where they overlap.
	 */
	public Bitmap testDrawCanvas(Bitmap bm) {

		Bitmap.Config config = Bitmap.Config.ARGB_8888;
		Bitmap newBitmap = Bitmap.createBitmap(640, 640, config);// 建立一个空的BItMap

		Paint pwh = new Paint();
		pwh.setColor(Color.BLACK);
		pwh.setTextSize(50);

		Canvas canvas = new Canvas(newBitmap);// 初始化画布，绘制到新建的位图上

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 40, dm);
		canvas.drawBitmap(bm, 0, 0, pwh);
		canvas.drawBitmap(bm, 0, 288, pwh);
		canvas.drawBitmap(bm, 319, 0, pwh);
		canvas.drawBitmap(bm, 319, 288, pwh);
		canvas.drawText("testtest", 120, 200, pwh);
		canvas.drawText("1235345", 320, 320, pwh);
		// drawText takes the baseline as y, so this line sits on the bottom edge of the 640-pixel
		// canvas.
		canvas.drawText("qqqqqqqqqqqqq", 0, 640, pwh);
		return newBitmap;
	}

	/**
	 * Prints the bitmap as strips of at most 320 rows and checks printer status before each strip.
	 * Returns -1 on an IOException, a failed strip or when the status check stops it, and strips already sent stay
	 * printed. Returns 0 otherwise.
	 */
	public int cut(Bitmap bitmap) {
		// 用于将图片进行切割，切割成小图，每小图的高度最大为320像素
		int sp = 320;
		String status;
		// wei is the strip count, the height divided by 320 and rounded up; a height of 700 gives
		// 2 with remainder 60, so 3 strips.
		int wei = bitmap.getHeight() / sp;
		if (bitmap.getHeight() % sp != 0) {
			wei++;
		}
		int y = 0;
		for (int i = 0; i < wei; i++) {
			// 循环切出多张图片来输出
			if (y + sp > bitmap.getHeight()) {
				sp = bitmap.getHeight() - y;
			}
			Bitmap bmp = Bitmap.createBitmap(bitmap, 0, y, bitmap.getWidth(), sp);
			y += sp;
			try {
				// The status is padded to 24 binary digits, and digits 1 and 2 are checked; for
				// example, 0x600000 reads "011000000000000000000000", so the check stops printing
				// with -1.
				status = Integer.toBinaryString(mPrinter.getStatus());
				while (status.length() < 8 * 3) {
					status = "0" + status;
				}

				if (status.substring(1, 3).equals("11")) {
					return -1;
				}
				if (mPrinter.printRasterBitmap(bmp) != 0) {
					return -1;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return -1;
			}
		}
		return 0;
	}

	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		// Only openfileDialogId gets a dialog; the chosen path comes back in the bundle under
		// "path", and ".bin;" is passed as the filter argument.
		if (id == openfileDialogId) {
			Map<String, Integer> images = new HashMap<String, Integer>();
			// 下面几句设置各文件类型的图标， 需要你先把图标添加到资源文件夹
			images.put("/", Integer.valueOf(R.animator.design_fab_show_motion_spec));
			images.put("..", Integer.valueOf(R.animator.design_fab_hide_motion_spec));
			images.put(".", Integer.valueOf(R.animator.design_appbar_state_list_animator)); // 根据自己的图标进行修改
			images.put("bin", Integer.valueOf(R.animator.mtrl_btn_state_list_anim));
			// The empty key sits beside the "/", "..", "." and "bin" keys and maps to the same
			// icon as "/".
			images.put("", Integer.valueOf(R.animator.design_fab_show_motion_spec)); // 再设置一个默认图标
			Dialog dialog = OpenFileDialog.createDialog(id, this, "open", new OpenFileDialog.CallbackBundle() {
				@Override
				public void callback(Bundle bundle) {
					String filepath = bundle.getString("path");
					firmwareUpdate(filepath);
					return;
				}
			}, ".bin;", images);
			return dialog;
		} else {
			return null;
		}
	}

	/**
	 * Builds a new dialog on every call; because it cannot be cancelled, it closes only when the
	 * handler gets code 0, 1 or 3.
	 */
	private void progressRun() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(R.id.input);
		progressDialog.setMessage("Please waiting...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 进度条类型
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * The path comes from the file chooser callback; the update itself runs on a worker, and code
	 * 0 is posted only when updateFirmware returns 0.
	 */
	private void firmwareUpdate(final String filepath) {
		progressRun();
		runnable = new Runnable() {
			@Override
			public void run() {
				File file = new File(filepath);
				if (mPrinter.updateFirmware(file) == 0) {
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * Message codes: 0 (success), 1 (failure) and 3 dismiss the progress dialog before the
	 * toast, while 2 leaves it showing. Code 3 carries a String in obj and also writes it
	 * into editTextText.
	 */
	Handler handler = new Handler() {
		// The Handler is created while the activity is constructed on the main thread, so this
		// method runs on that thread and may touch views even though workers post to it.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.dismiss();
				Toast.makeText(MainActivity.this, R.string.action_settings, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				progressDialog.dismiss();
				Toast.makeText(MainActivity.this, R.string.tongbuerror, Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(MainActivity.this, "socket connect fail", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				// Code 3 can arrive from autoConnectPrint before any progressRun has created a
				// dialog, so only this case checks for null.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(MainActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				// The text field now holds the version and status, so a later text print sends
				// that string unless it is edited.
				editTextText.setText((String) msg.obj);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Draws the picture with saturation 0 into a new RGB_565 bitmap, so red, green and blue become
	 * equal, then passes that grey copy to the dithering step; the input bitmap itself is not
	 * drawn on.
	 */
	public Bitmap toGrayscale(Bitmap bmpOriginal) {
		int height = bmpOriginal.getHeight();
		Bitmap bmpGrayscale = Bitmap.createBitmap(bmpOriginal.getWidth(), height, Bitmap.Config.RGB_565);
		Canvas c = new Canvas(bmpGrayscale);
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		paint.setColorFilter(f);
		c.drawBitmap(bmpOriginal, 0, 0, paint);
		bmpOriginal = convertGreyImgByFloyd(bmpGrayscale);
		return bmpOriginal;
	}

	public Bitmap convertGreyImgByFloyd(Bitmap img) {
		int width = img.getWidth(); // 获取位图的宽
		int height = img.getHeight(); // 获取位图的高

		int[] pixels = new int[width * height]; // 通过位图的大小创建像素点数组

		img.getPixels(pixels, 0, width, 0, 0, width, height);
		// 0xFF << 24 is 0xFF000000, opaque black.
		int alpha = 0xFF << 24;
		int[] gray = new int[height * width];

		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				// Only the red channel is read, which is enough because the desaturated input has
				// the same value in all three channels.
				int grey = pixels[width * i + j];
				int red = ((grey & 0x00FF0000) >> 16);
				gray[width * i + j] = red;
			}
		}
		int e = 0;
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				int g = gray[width * i + j];
				// Threshold 128: values from 128 up become white with error g - 255, and lower
				// ones become black with error g. For example, g = 100 gives black with e = 100,
				// so right and down each gain 3 * 100 / 8 = 37, and down right gains 25.
				if (g >= 128) {
					pixels[width * i + j] = 0xffffffff;
					// For g = 200, e = -55, and integer division truncates toward zero, so 3 * -55
					// / 8 adds -20 to right and down.
					e = g - 255;
				} else {
					pixels[width * i + j] = alpha;
					e = g - 0;
				}
				if (j < width - 1 && i < height - 1) { // 右边像素灰度值渐进
					int right = gray[width * i + j + 1];
					gray[width * i + j + 1] = right + 3 * e / 8;
					int down = gray[width * (i + 1) + j];
					gray[width * (i + 1) + j] = down + 3 * e / 8;
					int right_down = gray[width * (i + 1) + j + 1];
					gray[width * (i + 1) + j + 1] = right_down + e / 4;
				} else {
					// In the last column the error goes only down with 3/8, in the last row only
					// right with 1/4, and the bottom right pixel passes on nothing.
					if (j == width - 1 && i < height - 1) {
						int down = gray[width * (i + 1) + j];
						gray[width * (i + 1) + j] = down + 3 * e / 8;
					} else if (j < width - 1 && i == height - 1) {
						int right = gray[width * i + j + 1];
						gray[width * i + j + 1] = right + e / 4;
					}
				}
			}
		}
		// The black and white pixels go into a new RGB_565 bitmap, which is what gets printed.
		img = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		img.setPixels(pixels, 0, width, 0, 0, width, height);
		return img;
	}
}
