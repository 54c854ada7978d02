/*
 * Keeps one static RFCOMM socket to a Bluetooth printer and writes raw bytes to it; every member
 * is static, so all callers share that connection. Either connectBlueTooth overload fills the
 * socket. The no-argument one uses a bonded device with a fixed address, and the other uses a
 * device the caller picks, for example from getBluetoothPrinter. Both keep a socket that still
 * reports connected. The sendData overloads write through the socket, and disconnectBlueTooth
 * closes and clears it.
 */
package com.pelronex.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * 工具类，蓝牙连接 发送数据 断开蓝牙连接
 * 
 */
public class BluetoothUtil
{

	/**
	 * The standard Serial Port Profile UUID, used by getSocket to open the RFCOMM channel.
	 */
	private static final UUID PRINTER_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");

	// 内置热敏打印机地址（具体根据自己的打印机）
	private static final String Innerprinter_Address = "00:11:22:33:44:55";

	private static BluetoothSocket bluetoothSocket;

	private static BluetoothAdapter getBTAdapter(){
		return BluetoothAdapter.getDefaultAdapter();
	}

	private static BluetoothDevice getDevice(BluetoothAdapter adapter){
		// Only bonded devices are searched. The first exact address match is returned, or null if
		// there is none, including when nothing is bonded.
		Set<BluetoothDevice> devices = adapter.getBondedDevices();
		BluetoothDevice innerPrinter = null;
		for(BluetoothDevice device:devices){
			if(device.getAddress().equals(Innerprinter_Address)){
				innerPrinter = device;
				break;
			}
		}
		return innerPrinter;
	}

	private static BluetoothSocket getSocket(BluetoothDevice device) throws IOException{
		// If connect fails, the unconnected socket is closed before the exception is rethrown, so
		// the caller never receives it.
		BluetoothSocket socket = device.createRfcommSocketToServiceRecord(PRINTER_UUID);
		try {
			socket.connect();
		} catch (IOException e) {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
			throw e;
		}
		return socket;
	}

	// 打开设备蓝牙
	public static boolean connectBlueTooth(){
		// An existing socket is reused only while it still reports connected.
		if (bluetoothSocket == null || !bluetoothSocket.isConnected()) {
			// Returns false and leaves the stored socket alone if there is no adapter, Bluetooth
			// is off, or the printer is not bonded.
			if (getBTAdapter() == null)
				return false;
			if (!getBTAdapter().isEnabled())
				return false;
			BluetoothDevice innerPrinter = getDevice(getBTAdapter());
			if(innerPrinter == null){
				return false;
			}

			try {
				bluetoothSocket = getSocket(innerPrinter);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	// 打开设备蓝牙
	
	public static boolean connectBlueTooth(Context context,BluetoothDevice device)
	{
		// Skips the adapter checks, and a failed connect leaves bluetoothSocket holding whatever
		// it held before.
		if (bluetoothSocket == null || !bluetoothSocket.isConnected()) {
			try {
				bluetoothSocket = getSocket(device);
			} catch (IOException e) {
				e.printStackTrace();
				Log.d(BluetoothUtil.class.getSimpleName(),"蓝牙连接失败!");
				return false;
			}
		}
		return true;
	}

	// 关闭已经打开的设备蓝牙
	public static void disconnectBlueTooth(Context context)
	{
		if (null != bluetoothSocket)
		{
			// The stream is closed before the socket; a failure in either is printed, and the
			// field is cleared anyway.
			try
			{
				// bluetoothSocket is cleared afterwards, so either overload of
				// connectBlueTooth opens a new socket.
				bluetoothSocket.getOutputStream().close();
				bluetoothSocket.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
			bluetoothSocket = null;

		}
	}

	/**
	 * 发送一个字节数组到蓝牙设备
	 * 
	 * @param data
	 */
	public static void sendData(byte[] data)
	{

		if(bluetoothSocket != null){
			try {
				// A write error is printed and closes the socket, so the next connect opens a new one.
				bluetoothSocket.getOutputStream()
						.write(data, 0, data.length);
			} catch (IOException e) {
				e.printStackTrace();
				disconnectBlueTooth(null);

			}
		}
		else
		{
			Log.i("kaltin", "bluetoothSocketttt null");
			disconnectBlueTooth(null);
		}
	}

	/*
	 * 发送多个字节数组到蓝牙设备
	 */
	private static final int WRITE_MAX_NUM=10240;
	/**
	 * Each array is written in pieces of at most WRITE_MAX_NUM bytes, with its bytes kept in
	 * order. For 25000 bytes, num is 2 and remainSize is 4520, so bytes 0-4519 go first, then
	 * 4520-14759, then 14760-24999.
	 */
	public static void sendData(List<byte[]> list){
		if(bluetoothSocket != null){
			try {
				OutputStream out = bluetoothSocket.getOutputStream();
				int size = list.size();
				for(int i=0;i<size;i++){
					byte[] bytes = list.get(i);
					int needSendSize = bytes.length;
					int copySize = 0;
					int sendSize = 0;
					int num=needSendSize/WRITE_MAX_NUM;
					int remainSize=needSendSize%WRITE_MAX_NUM;
					// 先发送不足一整块的开头部分，再按整块发送剩余数据
					if (remainSize>0) {
						sendSize=remainSize;
						byte[] sendData=new byte[sendSize];
						System.arraycopy(bytes, 0, sendData, 0, sendSize);
						out.write(sendData,0,sendSize);
					}
					for (int t = 0; t < num; t++) {
						copySize=remainSize+WRITE_MAX_NUM*t;
						sendSize=WRITE_MAX_NUM;
						byte[] sendData=new byte[sendSize];
						System.arraycopy(bytes, copySize, sendData, 0, sendSize);
						out.write(sendData,0,sendSize);
					}
				}
			} catch (IOException e) {
				// An error on any array abandons the rest of the list and drops the socket.
				e.printStackTrace();
				disconnectBlueTooth(null);
			}
		}
		else
		{
			Log.i("kaltin", "bluetoothSocketttt null");
		}
		
	}
	
	
	//获取配对设备
	public static List<BluetoothDevice> getBluetoothPrinter(){
		// With no adapter, an empty list is returned rather than null.
		BluetoothAdapter blueadapter = BluetoothAdapter.getDefaultAdapter(); 
		List<BluetoothDevice> deviceList = new ArrayList<>(); 
		if (blueadapter == null) {
			return deviceList;
		}
		Set<BluetoothDevice> pairedDevices = blueadapter.getBondedDevices();
		for(BluetoothDevice device:pairedDevices){
			BluetoothClass bluetoothClass = device.getBluetoothClass();
			// Devices without a class are skipped. Only the major classes IMAGING and
			// UNCATEGORIZED are kept, so a printer that reports another class is not listed.
			if (bluetoothClass == null) {
				continue;
			}
			int deviceType = bluetoothClass.getMajorDeviceClass();
			if(deviceType == BluetoothClass.Device.Major.IMAGING || deviceType == BluetoothClass.Device.Major.UNCATEGORIZED){ 
				deviceList.add(device);
			}

		}
		return deviceList;
	}
	
	
	
	
}
