/*
 * Sends raw printer command bytes to a network printer over one TCP socket. The constructor opens
 * that socket, and every print and setting method shares its output stream and character writer.
 * draw2PxPoint turns an image into band data, and print then sends it, feeds, cuts and closes the
 * socket, so an instance serves a single job. getPosStatus opens its own connection instead.
 */
package com.example.kingprintdemo;

import android.graphics.Bitmap;
import android.util.Log;

import com.pelronex.printer.utils.ImageUtils;
import com.gprinter.command.EscCommand;
import com.gprinter.command.GpUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.UnknownHostException;

public class NetPrinter {
	private Socket sock = null;//定义Socket
	private OutputStream socketOut = null;//定义输出流
	private OutputStreamWriter writer = null;
	private static String encoding;
	private String ip;

	/**
	 * 初始化参数
	 * @param ip   IP地址
	 * @param port 端口号	
	 */
	public NetPrinter(String ip, int port) {
		try
		{
			this.ip = ip;
			this.sock = new Socket(ip, port); //通过本机的指定的端口port连接到IP地址为host服务器上
			sock.setSoTimeout(3000);
			this.socketOut = new DataOutputStream(sock.getOutputStream()); //获得输出流
			this.writer = new OutputStreamWriter(socketOut);	//创建OutputStreamWriter对象
		}
		catch (Exception e)
		{
			// A failed connect is only logged, which leaves the stream fields null for later
			// calls.
			Log.e("king", e.toString());
		}
	}
	public String getPosStatus()
	{
		try (Socket client = new Socket(ip,4000)) {
			client.setSoTimeout(1000);//设置超时时间，1000ms

			OutputStream os = client.getOutputStream();
			byte[] checkStatus = new byte[2];
			checkStatus[0] = 0x1B;
			checkStatus[1] = 0x76;
			os.write(checkStatus);
			os.flush();

			InputStream is = client.getInputStream();
			// Slots that are not filled stay 0, and bytes print as signed numbers, so {0x12, 0,
			// (byte)0x90, 0} gives "18,0,-112,0,". A timeout goes to the IOException branch and
			// yields "error".
			byte[] buf = new byte[4];
			is.read(buf);
			is.close();
			os.close();
			client.close();

			String a = buf[0] + ",";
			String b = buf[1] + ",";
			String c = buf[2] + ",";
			String d = buf[3] + ",";
			return a + b + c + d;

		} catch (UnknownHostException ex) {
			ex.printStackTrace();

		} catch (IOException ex) {
			ex.printStackTrace();

		}
		return "error";
	}


	/**
	 * Any exception is swallowed, including one from fields left null by a failed connect, and it
	 * skips the closes after it.
	 */
	public void closeIOAndSocket() {
		try {
			writer.close();
			socketOut.close();
			sock.close();
		} catch (Exception e) {
		}
	}
	
	/**
	 * 判断Socket是否打开
	 * @return
	 * @throws IOException
	 */
	public boolean isSocketConnect() throws IOException
	{
		return sock.isConnected();
	}
	
	
	/**
	 * 走纸并切纸
	 * @throws IOException
	 */
	public void feedAndCut() throws IOException {
		byte[] bs = new byte[]{0x1D,0x56,0x01 };
		socketOut.write(bs);
	}
	/**
	 * 打印文本
	 * @param data 数据
	 * @throws IOException
	 */
	public void printText(String data) throws IOException {
		byte[] bs = data.getBytes("gbk");
		socketOut.write(bs);
		socketOut.flush();
	}

	/**
	 * 打印图片
	 * @param bitmap  图片
	 * @param dy  换行数
	 * @throws IOException
	 */
	public void print(byte[] bitmap,int dy) throws IOException
	{
		// Because the socket is closed at the end, no later call on this instance can write.
		socketOut.write(bitmap);
		printLine(dy);
		socketOut.flush();
		closeIOAndSocket();
	}
	
	/**
	 *换行
	 * @param linesCount
	 * @throws IOException
	 */
	public void printLine(int linesCount) throws IOException {
		EscCommand esc = new EscCommand();
		// A count of zero or less adds no feeds, so only the cut is sent.
		if (linesCount > 0)
		{
			for (int k = 0; k < linesCount; ++k)
			{
				esc.addPrintAndLineFeed();
			}
		}
		esc.addCutAndFeedPaper((byte)
				0x01);
		byte[] bs = GpUtils.ByteTo_byte(esc.getCommand());
		socketOut.write(bs);
	}
	
	/**
	 * 打印机初始化。
	 * @throws IOException
	 */
	public void initPos() throws IOException {
		// writer buffers internally, so each method that writes through it flushes at once;
		// otherwise its bytes could reach the printer after later socketOut writes.
		writer.write(0x1B);
		writer.write(0x40);
		writer.flush();
	}

	/**
	 * 粗体打印
	 * @param bold 是否粗体
	 * @throws IOException
	 */
	public void bold(boolean bold) throws IOException {
		if (bold) {
			writer.write(0x1B);
			writer.write(0x45);
			writer.write(0x0F);
			writer.flush();
		} else {
			writer.write(0x1B);
			writer.write(0x45);
			writer.write(0x00);
			writer.flush();
		}
	}

	/**
	 * 设置休眠
	 * @param ms
	 * @throws InterruptedException
	 */
	private void sleep(int ms) throws InterruptedException {
		Thread.sleep(ms);
	}

	/**
	 * 打开钱箱
	 * @throws IOException
	 */
	public  void openCashBox() throws IOException {
		writer.write(0x1B);
		writer.write(0x70);
		writer.write(0x00);
		writer.write(0x64);
		writer.write(0x50);
		writer.flush();
	}

	//打印图片
	public byte[] draw2PxPoint(Bitmap nbitmap) throws IOException {

		// The buffer holds width*height+1000 bytes and is returned whole, including its unused
		// zero tail.
		nbitmap = compressImage(nbitmap);
		int width = nbitmap.getWidth();

		int bufferSize = nbitmap.getWidth() * nbitmap.getHeight()+1000;

		byte[] codecontent = new byte[bufferSize];
		int p = 0;
		codecontent[p++] = 0x1B;
		codecontent[p++] = 0x33;
		codecontent[p++] = 0x00;

		// Comparing with height/24.0F rounds the band count up: height 50 gives 2.08, so bands 0,
		// 1 and 2 run.
		for(int j = 0; j < nbitmap.getHeight() / 24.0F; j++)
		{
			codecontent[p++] = 0x1B;
			codecontent[p++] = 0x2A;
			codecontent[p++] = 33;
			// Width goes out as a low and a high byte, so 384 gives 128 and 1. Each band then
			// takes 5+3*384+1 = 1158 bytes.
			codecontent[p++] = (byte) (width % 256);
			codecontent[p++] = (byte) (width / 256);
			for(int i = 0; i<width;i++)
			{
				for(int k=0; k<3; k++)
				{
					for(int b=0; b<8; b++)
					{
						int coff = i;
						// For band j=1, byte k=2 and bit b=3, this reads row 24+16+3 = 43.
						int roff = j*24 + k*8+b;
						byte tmp = ImageUtils.px2Byte(coff,roff, nbitmap);
						byte tmp1 = codecontent[p];
						codecontent[p] += (byte)(tmp1 + tmp);
					}
					p++;
				}

			}
			codecontent[p++] = 0x0A;
		}
		return codecontent;
	}


	public static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 60, baos);// 质量压缩60

		int options = 60;
		// Quality drops by 10 from 60 while the encoded size is over 100 KB, and the loop stops at
		// 0 at the latest.
		while (baos.toByteArray().length / 1024 > 100 && options > 0) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 清空baos
			options -= 10;// 每次都减少10
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
		}
		try {
			baos.close();
			return image;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


}
