/*
 * Sends a password and a device MAC to a Wi-Fi module by encoding them in the destination
 * addresses of UDP multicast packets. startConfWifi builds a SendPwdHandler and schedules
 * stateMachine on App.sExecutorService every 10 ms. The sequence MAC, length, password bytes,
 * CRC32 repeats until stopConfWifi cancels the task. Each address 226.G.A.B carries a control
 * value G, whose bits 5-6 name the state and whose low bits name the substate, plus two data bytes
 * A and B.
 */
package com.vellero.airpurifier.mmwifi;

import com.vellero.airpurifier.App;
import com.vellero.airpurifier.utils.Logger;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

public class MMWifiEngine {

	private static final String TAG = MMWifiEngine.class.getSimpleName();

	private SendPwdHandler mSendPwdHandler;

	private ScheduledFuture mScheduledFuture;

	/**
	 * 开始向美满配置WiFi模块传输数据
	 * 
	 * @param pwd
	 * @param mac
	 */
	public void startConfWifi(String pwd, String mac) {
		Logger.i(TAG, "开始发送密码给美满WiFi模块");
		// The MAC must split on colons into at least six hex fields, or the constructor throws.
		mSendPwdHandler = new SendPwdHandler(pwd, mac.split(":"));
		mScheduledFuture = App.sExecutorService.scheduleAtFixedRate(mRunnable,
				10, 10, TimeUnit.MILLISECONDS); // 10ms发送一个数据包
	}

	/**
	 * 停止美满配网行为
	 */
	public void stopConfWifi() {
		Logger.i(TAG, "停止发送密码给美满WiFi模块");
		if (mScheduledFuture != null) {
			mScheduledFuture.cancel(false);
			mScheduledFuture = null;
		}
	}

	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			mSendPwdHandler.stateMachine();
		}
	};

	private class SendPwdHandler {

		private int mPwdCrc;
		private byte[] mPwdBytes;

		private int mPwdLen;
		private char[] mac;
		private int mState;
		private int mSubstate;

		public SendPwdHandler(String pwd, String[] macs) {
			CRC32 crc = new CRC32();
			crc.reset();
			crc.update(pwd.getBytes());
			mPwdCrc = (int) crc.getValue();

			mPwdCrc = mPwdCrc & 0xffffffff;

			mPwdBytes = pwd.getBytes();
			mPwdLen = mPwdBytes.length;
			mac = new char[6];
			for (int i = 0; i < 6; i++) {
				mac[i] = (char) Integer.parseInt(macs[i], 16);
			}
			this.mState = 0;
			this.mSubstate = 0;
		}

		private void xmitRaw(int ctlChar, int data1, int data2) {
			MulticastSocket socket = null;
			InetAddress destAddress;
			String msg = "a";
			DatagramPacket msgPacket;
			String destIp;
			int group;
			byte[] data = msg.getBytes();

			ctlChar = ctlChar & 0x007F;
			group = ctlChar;

			// the payload is carried in the multicast group address itself
			destIp = "226." + group + "." + data1 + "." + data2;
			try {
				destAddress = InetAddress.getByName(destIp);
				// A new socket bound to local port 1234 is opened and closed for every packet, and
				// send errors are only printed.
				socket = new MulticastSocket(1234);
				msgPacket = new DatagramPacket(data, data.length, destAddress,
						5500);
				socket.send(msgPacket);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (socket != null) {
					socket.close();
				}
			}
		}

		private void xmitState0(int substate) {
			int xor1, xor2;

			// Substate k sends MAC bytes 2k and 2k+1, higher index first: for AA:BB:CC:DD:EE:FF,
			// substate 0 goes to 226.0.187.170.
			xor1 = mac[substate * 2];
			xor2 = mac[substate * 2 + 1];
			xmitRaw(substate, xor2, xor1);
		}

		private void xmitState1() {
			xmitRaw((1 << 5), mPwdLen, mPwdLen);
		}

		private void xmitState2(int substate, int encSize) {
			int ctlChar;
			int pd1;
			int pd2;

			ctlChar = substate | (2 << 5);
			// Substate k carries password bytes 2k and 2k+1 under control value 64+k; encSize 1
			// sends 0 as the second data byte for a lone trailing byte.
			pd1 = mPwdBytes[substate * 2] & 0x00FF;
			if (encSize == 2) {
				pd2 = mPwdBytes[substate * 2 + 1] & 0x00FF;
			} else {
				pd2 = 0;
			}

			xmitRaw(ctlChar, pd2, pd1);
		}

		private void xmitState3(int substate) {
			int ctlChar, pd1, pd2;

			// Substate 0 sends the CRC's two low bytes and substate 1 the two high ones: for
			// 0x12345678, substate 0 gives 226.96.86.120.
			pd1 = (mPwdCrc >> ((substate * 2 + 0) * 8)) & 0x00FF;
			pd2 = (mPwdCrc >> ((substate * 2 + 1) * 8)) & 0x00FF;

			ctlChar = substate | (3 << 5);

			xmitRaw(ctlChar, pd2, pd1);
		}

		private void stateMachine() {
			switch (mState) {
			case 0:
				// Substates 0 to 2 send the three MAC pairs; the tick that finds substate 3 only
				// switches to state 1 and sends nothing.
				if (mSubstate == 3) {
					mState = 1;
					mSubstate = 0;
				} else {
					xmitState0(mSubstate);
					mSubstate++;
				}
				break;

			case 1:
				xmitState1();
				if (mPwdLen != 0)
					mState = 2;
				else
					mState = 3;
				mSubstate = 0;

				break;

			case 2:
				xmitState2(mSubstate, 2);
				mSubstate++;

				// For length 5, the tick that advances the substate to 2 (2*2 == 4) also sends
				// byte 4 alone, so that tick emits two packets; length 4 ends when 2*substate
				// reaches 4.
				if (mPwdLen % 2 == 1) {
					if ((mSubstate * 2) == (mPwdLen - 1)) {
						xmitState2(mSubstate, 1);
						mState = 3;
						mSubstate = 0;
					}

				} else {
					if ((mSubstate * 2) == mPwdLen) {
						mState = 3;
						mSubstate = 0;
					}
				}
				break;

			case 3:
				xmitState3(mSubstate);
				mSubstate++;

				// After both CRC packets the cycle returns to state 0 and repeats.
				if (mSubstate == 2) {
					mSubstate = 0;
					mState = 0;
				}

				break;

			default:
				Logger.e("MRVL", "I shouldn't be here");
				break;
			}
		}
	}
}
