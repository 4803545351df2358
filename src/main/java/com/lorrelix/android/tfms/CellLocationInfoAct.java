/*
 * Shows a one-screen report of the serving cell, its neighbours and the device. At creation it
 * reads the cell location once, picks the GSM or CDMA text builder by the location's runtime type,
 * and appends getOtherInfo. A StateListener registered in initData and removed in onDestroy
 * rewrites the signal text fields and the subtitle whenever signal strength changes. The content
 * body takes the signal text only as it stands when initData runs.
 */
package com.lorrelix.android.tfms;

import android.os.Build;
import android.os.Bundle;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.lorrelix.android.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CellLocationInfoAct extends BaseContentViewActivity {

	/**
	 * Written by StateListener and empty until its first callback, so the body built in initData
	 * may carry an empty signal line.
	 */
	String gsmSignalInfo = "";
	String cdmaSignalInfo = "";

	/**
	 * Held in a field so the same object registered in initData can be unregistered in onDestroy.
	 */
	StateListener statelistener = new StateListener();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setDoubleTapExit(true);
		initData();
	}

	private void initData() {
		setInfoIcon(Util.getDrawable(R.drawable.icon_cellinfo));
		setInfoTitle("基站信息查询");
		setInfoSubTitle(new Date().toString());
		CellLocation location = Util.getTelephonyManager().getCellLocation();
		Util.getTelephonyManager().listen(statelistener,
				PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		// A location of neither type, null included, leaves the content unset.
		if (location instanceof GsmCellLocation) {
			setInfoContent(getGSMCellInfo() + "\n" + gsmSignalInfo + "\n"
					+ getOtherInfo());
		} else if (location instanceof CdmaCellLocation) {
			setInfoContent(getCDMACellInfo() + "\n" + cdmaSignalInfo + "\n"
					+ getOtherInfo());
		}
	}

	@Override
	protected void onDestroy() {
		// LISTEN_NONE with the same listener stops callbacks that would keep setting the subtitle
		// after the activity is gone.
		Util.getTelephonyManager().listen(statelistener,
				PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	private String getGSMCellInfo() {
		// Reads the location again and casts it; only reached after initData has seen a
		// GsmCellLocation.
		GsmCellLocation gsm = (GsmCellLocation) Util.getTelephonyManager()
				.getCellLocation();

		int cid = gsm.getCid();
		int lac = gsm.getLac();
		String text = "\nGSM基站信息:";
		text += "\n站点标识: " + cid;
		text += "\n区域ID: " + lac;
		return text;
	}

	private String getCDMACellInfo() {
		CdmaCellLocation cdma = (CdmaCellLocation) Util.getTelephonyManager()
				.getCellLocation();
		int basestationid = cdma.getBaseStationId();
		int lat = cdma.getBaseStationLatitude();
		int lon = cdma.getBaseStationLongitude();
		int networkid = cdma.getNetworkId();
		int systemid = cdma.getSystemId();
		String text = "\nCDMA基站信息:";
		text += "\n系统标识号: " + systemid;
		text += "\n基站小区号: " + basestationid;
		text += "\n网络标识号: " + networkid;
		// Integer.MAX_VALUE marks an unknown base station position
		if (lat < Integer.MAX_VALUE && lon < Integer.MAX_VALUE) {
			// Divides by 14400 and rounds to four decimals: 576001 gives 40.0000694..., times
			// 10000 rounds to 400001, shown as 40.0001.
			double lat_real = lat / 14400.0;
			double lon_real = lon / 14400.0;
			lat_real = Math.round(lat_real * 10000) / 10000.0;
			lon_real = Math.round(lon_real * 10000) / 10000.0;
			text += "\n基站纬度: " + lat_real;
			text += "\n基站经度: " + lon_real;
		} else {
			text += "\n基站GPS坐标信息: 无";
		}

		return text;
	}

	private String getOtherInfo() {
		String text = "";
		String mccmnc = Util.getTelephonyManager().getNetworkOperator();
		// Needs at least five characters: "12345" splits into "123" and "45"; a shorter or null
		// value skips the line.
		if (mccmnc != null && mccmnc.length() >= 5) {
			String mcc = mccmnc.substring(0, 3);
			String mnc = mccmnc.substring(3, 5);
			text += "\n国家/网络标识: " + mcc + " : " + mnc;
		}
		text += "\n\n临近基站信息:";
		List<NeighboringCellInfo> neighboringList = Util.getTelephonyManager()
				.getNeighboringCellInfo();
		// The phone answers null when it cannot tell its neighbours, as it does none.
		if (neighboringList == null)
			neighboringList = new ArrayList<NeighboringCellInfo>();
		for (NeighboringCellInfo info : neighboringList) {
			int neighborCid = info.getCid();
			int lac = info.getLac();
			int asu = info.getRssi();
			// Converts ASU to dBm: 0 gives -113, 31 gives -51.
			int dbm = asu * 2 - 113;
			text += "\n\n标识号: " + neighborCid;
			text += "\n区域标识: " + lac;
			text += "\n信号强度(dbm): " + dbm;
		}
		// Adds a placeholder for an empty list, including the null case replaced above.
		if (neighboringList.size() == 0) {
			text += "\n无";
		}
		text += "\n\n当前设备信息:";
		text += "\n厂商: " + Build.MANUFACTURER;
		text += "\n型号: " + Build.MODEL;
		text += "\n内部代号: " + Build.PRODUCT;
		text += "\nIMEI: " + Util.getIMEI();
		return text;
	}

	class StateListener extends PhoneStateListener {

		@Override
		public void onSignalStrengthsChanged(SignalStrength ss) {
			// GSM / UMTS
			if (ss.isGsm()) {
				int asu = ss.getGsmSignalStrength();
				int rate = ss.getGsmBitErrorRate();
				int dbm = asu * 2 - 113;
				gsmSignalInfo = "\nGSM信号强度(dbm): " + dbm + "\n误码: " + rate;
				// Replaces the creation time shown as subtitle; the content body is not rebuilt
				// here.
				setInfoSubTitle(gsmSignalInfo);
			} else // CDMA
			{
				int dbm = ss.getCdmaDbm();
				int ecio = ss.getCdmaEcio();
				int evdodbm = ss.getEvdoDbm();
				int evdoecio = ss.getEvdoEcio();
				int evdosnr = ss.getEvdoSnr();
				cdmaSignalInfo = "\nCDMA信号强度(dbm): " + dbm;
				cdmaSignalInfo += "\nCDMA Ec/Io:" + ecio;
				cdmaSignalInfo += "\nEVDO信号强度(dbm): " + evdodbm;
				cdmaSignalInfo += "\nEVDO Ec/Io:" + evdoecio;
				cdmaSignalInfo += "\nEVDO SNR:" + evdosnr;
				setInfoSubTitle(cdmaSignalInfo);
			}
		}

	}

}
