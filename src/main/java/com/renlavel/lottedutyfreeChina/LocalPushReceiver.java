/*
 * Handles a restart broadcast by loading the user's profile and settings from the "pref" shared
 * preferences. At most once per five minutes it then either starts a PushTask, just after
 * midnight, or runs a location-based message check. The check takes the last known network and GPS
 * fixes. Between 09:00 and 17:59 it walks the br_msg rows active today, filters each by its SEX,
 * DDT and TOCD values against the profile, and measures the ellipsoidal distance from the device
 * to the row's point. The first in-range row whose send count and spacing allow it is logged to
 * br_msg_history and msgbox, then shown as a notification or a popup activity depending on
 * NotificationHelper.isRunningProcess, and the scan stops there. onReceive must run first, since
 * it sets the context, preferences and profile fields that every other method reads.
 */
package com.renlavel.lottedutyfreeChina;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as both the broadcast receiver and its own LocationListener, so the updates requested in
 * sendLocalPush arrive in onLocationChanged on this same instance, and removeUpdates(this)
 * unregisters them.
 */
public class LocalPushReceiver extends BroadcastReceiver implements
		LocationListener {

	private String locationProvider;
	private LocationManager locationManager;

	/**
	 * Editor for the "pref" file, created in onReceive; checkUpdateInterval writes the last run
	 * time through it, so that method needs onReceive to have run first.
	 */
	private SharedPreferences.Editor prefsEditor;

	/**
	 * Set at the start of onReceive and used by every database, preference, location and activity
	 * call below; it is null until a broadcast arrives.
	 */
	private Context context;
	private ContentValues values;

	/**
	 * The only action onReceive reacts to; broadcasts with any other action do nothing.
	 */
	public static final String ACTION_RESTART = "RestartReceiverChina.restart";

	// 사용자 성별 정보
	private String sexInfo = "";
	/**
	 * Loaded from the departDate preference; sendLocalPush parses its first eight characters as an
	 * integer and checks it against a row's DDT range.
	 */
	private String departDate = ""; // 환승할 항공편 출발일자
	/**
	 * Loaded from takeOverProNm; when a row's TOCD is set, this value must equal it exactly.
	 */
	private String takeOverProductName = ""; // 환승할 항공편 명

	private SharedPreferences prefs;
	/**
	 * Value of GPSSetTing, empty when unset; "N" makes sendLocalPush return without doing
	 * anything, and checkUpdateInterval only calls that method when the value is "Y".
	 */
	String gpsSetting;

	// 듀얼 GPS 연동
	private boolean gpsEnabled = false;
	/**
	 * Provider flags refreshed on each sendLocalPush; if a provider query throws, its flag keeps
	 * its previous value, which starts as false.
	 */
	private boolean networkEnabled = false;

	/**
	 * Last known fix from each provider; either may be null, and onLocationChanged overwrites both
	 * with the same fix.
	 */
	Location networkLocation = null;
	Location gpsLocation = null;

	private int updateCheck;
	private String updateDate;

	/**
	 * Vincenty Distance
	 */
	private double vincentyDistance(double Lat1, double Lon1, double Lat2,
			double Lon2) {
		// Vincenty inverse formula on the WGS-84 ellipsoid (single pass), result in metres

		double lat1 = Lat1, lon1 = Lon1;
		double lat2 = Lat2, lon2 = Lon2;
		// Equatorial radius a and polar radius b in metres, with flattening f = (a - b) / a; f
		// sets the reduced latitudes and b scales the final length.
		double a = 6378137D, b = 6356752.31414091D, f = 0.0033528107D; // WGS-84
																		// ellipsiod
		double s = 0D;

		double distance = 0D;

		double a_CONST = (f * f + f) / 2D;
		double b_CONST = f * f / 2D;
		double c_CONST = f * f / 8D;
		double d_CONST = f * f / 16D;

		double PI = Math.PI, L_CONST = 0D, U1_CONST = 0D;
		double sinU1_CONST = 0D, cosU1_CONST = 0D, U2_CONST = 0D;
		double sinU2_CONST = 0D, cosU2_CONST = 0D, u2_CONST = 0D;
		double lambda_CONST = 0D, sinLambda_CONST = 0D, cosLambda_CONST = 0D;
		double sinSquaredsigma_CONST = 0D, sinSigma_CONST = 0D, cosSigma_CONST = 0D;
		double sigma_CONST = 0D, sinAlpha_CONST = 0D;
		double cosSquaredAlpha_CONST = 0D, cos2sigmaM_CONST = 0D;
		double uSquaredCONST = 0D, A_CONST = 0D, B_CONST = 0D, deltaSigmaCONST = 0D;
		double C_CONST = 0D, lambdaCONST = 0D;

		// Exactly equal coordinates short-circuit to zero metres.
		if (lat1 == lat2 && lon1 == lon2) {
			distance = 0D;
		} else {

			// Longitude difference in radians; degrees are converted with PI / 180 throughout, so
			// 1 degree becomes about 0.0174533.
			L_CONST = PI * lon2 / 180D - PI * lon1 / 180D;
			// Reduced latitudes on the auxiliary sphere, atan((1 - f) tan(lat)); a latitude of 0
			// maps to 0.
			U1_CONST = Math.atan((1.0D - f) * Math.tan(PI * lat1 / 180D));
			U2_CONST = Math.atan((1.0D - f) * Math.tan(PI * lat2 / 180D));
			sinU1_CONST = Math.sin(U1_CONST);
			cosU1_CONST = Math.cos(U1_CONST);
			sinU2_CONST = Math.sin(U2_CONST);
			cosU2_CONST = Math.cos(U2_CONST);

			// Holds the same value as L_CONST; the trigonometry below uses this lambda directly.
			lambda_CONST = PI * lon2 / 180D - PI * lon1 / 180D;
			
			sinLambda_CONST = Math.sin(lambda_CONST);
			cosLambda_CONST = Math.cos(lambda_CONST); 
			// For two equator points 1 degree apart this is sin^2(0.0174533), so sinSigma comes
			// out at about 0.017452 and sigma at about 0.0174533.
			sinSquaredsigma_CONST = (cosU2_CONST * sinLambda_CONST)
					* (cosU2_CONST * sinLambda_CONST)
					+ (cosU1_CONST * sinU2_CONST - sinU1_CONST * cosU2_CONST
							* cosLambda_CONST)
					* (cosU1_CONST * sinU2_CONST - sinU1_CONST * cosU2_CONST
							* cosLambda_CONST);
			sinSigma_CONST = Math.sqrt(sinSquaredsigma_CONST);
			cosSigma_CONST = sinU1_CONST * sinU2_CONST + cosU1_CONST
					* cosU2_CONST * cosLambda_CONST;
			// sigma is the angular distance between the points on the auxiliary sphere, 0 to pi.
			sigma_CONST = Math.atan2(sinSigma_CONST, cosSigma_CONST);
			// A zero sin^2 sigma means the points coincide on the sphere, so sinAlpha is set to 0
			// instead of dividing by zero; in the equator example it is sinL / sinSigma = 1.
			sinAlpha_CONST = ((sinSquaredsigma_CONST) == 0) ? 0
					: (cosU1_CONST * cosU2_CONST * sinLambda_CONST / sinSigma_CONST);
			// Equals 1 - sin^2 alpha, which is 0 in the equator example.
			cosSquaredAlpha_CONST = Math.cos(Math.asin(sinAlpha_CONST))
					* Math.cos(Math.asin(sinAlpha_CONST));
			// For lines along the equator cos^2 alpha is 0, so cos 2sigma_m is taken as 0 rather
			// than dividing by it.
			cos2sigmaM_CONST = cosSquaredAlpha_CONST == 0 ? 0
					: (cosSigma_CONST - 2D * sinU1_CONST * sinU2_CONST
							/ cosSquaredAlpha_CONST);
			// u^2 is zero along the equator, which makes A = 1 and B = 0 below.
			uSquaredCONST = cosSquaredAlpha_CONST * (a * a - b * b) / (b * b);
			// A and B are the inverse formula's series coefficients in powers of u^2.
			A_CONST = 1D + uSquaredCONST / 16384D
					* (4096D + uSquaredCONST * (-768D + uSquaredCONST
							* (320D - 175D * uSquaredCONST)));
			B_CONST = uSquaredCONST / 1024D
					* (256D + uSquaredCONST * (-128D + uSquaredCONST
							* (74D - 47D * uSquaredCONST)));
			// Ellipsoid correction to sigma; it vanishes when B is 0.
			deltaSigmaCONST = B_CONST
					* sinSigma_CONST
					* (cos2sigmaM_CONST + B_CONST
							/ 4D
							* (cosSigma_CONST
									* (-1D + 2D * cos2sigmaM_CONST
											* cos2sigmaM_CONST) - B_CONST / 6D
									* cos2sigmaM_CONST
									* (-3D + 4D * sinSquaredsigma_CONST)
									* (-3D + 4D * cos2sigmaM_CONST
											* cos2sigmaM_CONST)));
			C_CONST = f
					/ 16D
					* (cosSquaredAlpha_CONST * (4D + f * (4D - 3D
							* cosSquaredAlpha_CONST)));
			lambdaCONST = lambda_CONST
					+ (1D - C_CONST)
					* f
					* sinAlpha_CONST
					* (Math.acos(cosSigma_CONST) + C_CONST
							* Math.sin(Math.acos(cosSigma_CONST))
							* (cos2sigmaM_CONST + C_CONST * cosSigma_CONST
									* (-1D + 2D * cos2sigmaM_CONST
											* cos2sigmaM_CONST)));
			// Geodesic length in metres. In the equator example this is 6356752.314 * 1 *
			// (0.0174533 - 0), about 110946 m.
			s = b * A_CONST * (sigma_CONST - deltaSigmaCONST);
			distance = s;

		}

		return distance;
	}

	/**
	 * 두 날짜 사이의 초를 구한다.
	 *
	 * @param yyyy1
	 *            년1
	 * @param MM1
	 *            월1
	 * @param dd1
	 *            일1
	 * @param HH1
	 *            시1
	 * @param mm1
	 *            분1
	 * @param ss1
	 *            초1
	 * @param yyyy2
	 *            년2
	 * @param MM2
	 *            월2
	 * @param dd2
	 *            일2
	 * @param HH2
	 *            시2
	 * @param mm2
	 *            분2
	 * @param ss2
	 *            초2
	 * @return difSec 초
	 */
	private long secondsBetween(int yyyy1, int MM1, int dd1, int HH1, int mm1,
			int ss1, int yyyy2, int MM2, int dd2, int HH2, int mm2, int ss2) {
		long difSec = 0;
		long difSecDt1 = 0;
		long difSecDt2 = 0;

		// Calendar months are zero-based, so January is 0; out-of-range fields roll over under the
		// default lenient Calendar.
		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		cal1.set(yyyy1, MM1, dd1, HH1, mm1, ss1);
		cal2.set(yyyy2, MM2, dd2, HH2, mm2, ss2);

		difSecDt1 = cal1.getTimeInMillis();
		difSecDt2 = cal2.getTimeInMillis();

		// Whole seconds from the first moment to the second, truncated toward zero and negative
		// when the second is earlier; for example, 10:00:00 to 10:02:30 gives 150.
		difSec = (difSecDt2 - difSecDt1) / 1000;

		return difSec;
	}

	/**
	 * Writes isAlreadyStart to the "pref" file synchronously with commit(); sendLocalPush only
	 * scans rows while that value is the empty string.
	 */
	private void saveAlreadyStart(String isAlreadyStart) {
		SharedPreferences pref = context.getSharedPreferences("pref",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("isAlreadyStart", isAlreadyStart);
		editor.commit();
	}

	/**
	 * Logs one delivered message by inserting a br_msg_history row, then a msgbox row that points
	 * at it by id.
	 */
	private void saveMsgHistory(String cd, String msg, boolean bread) {
		Log.d("twice","LocalPushReceiver  saveToMsgHistory");
		SQLiteDatabase db = new DatabaseHelper(context, 3).getWritableDatabase();
		final ContentValues values = new ContentValues();

		/* 시스템 날짜&시간 */
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// SD uses yyyy-MM-dd HH:mm:ss in local time, a form SQLite's DATE() and strftime() accept;
		// the history queries in sendLocalPush rely on that to compare days and rebuild
		// yyyyMMddHHmmss.
		String dTime = formatter.format(new java.util.Date());
		Log.d("twice","saveToMsgHistory  dTime : " + dTime);

		values.put("CD", cd);
		values.put("SD", dTime);
		values.put("MSG", msg);
		values.put("READ_YN", 1);
		values.put("DEL_YN", 0);
		db.insert("br_msg_history", null, values);

		ContentValues values2 = new ContentValues();
		// The highest _id is taken as the id of the row just inserted and stored as MIDX with TYPE
		// br_msg.
		Cursor mCur = db.rawQuery(
				"SELECT _id FROM br_msg_history order by _id desc ", null);
		mCur.moveToFirst();
		values2.put("TYPE", "br_msg");
		values2.put("MIDX", mCur.getInt(0));
		db.insert("msgbox", null, values2);
		mCur.close();
		db.close();
	}

	/* 위도 경도 데이터 파싱 */
	private double parseCoordinate(String coordStr) {
		// Throws NumberFormatException on text that is not a number.
		return Double.parseDouble(coordStr);
	}

	/*
	 * 5분 조건 추가
	 */
	private void checkUpdateInterval() {
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int sec = calendar.get(Calendar.SECOND);

		// updatetime holds the epoch milliseconds of the last run, or 0 when it has never run.
		long update_time = prefs.getLong("updatetime", 0);
		long update_gap = System.currentTimeMillis() - update_time;

		// Proceeds when it has never run or when at least 300000 ms (5 minutes) have passed. A
		// call 3 minutes after the last run does nothing and leaves updatetime unchanged; a call
		// after 6 minutes proceeds.
		if (update_time == 0 || update_gap >= (1000 * 60 * 5)) {
			// From 00:00 through 00:15:59 a PushTask runs instead of the location check; together
			// with onReceive's own PushTask in that window, two tasks can start on one broadcast.
			if (hour == 0 && minute >= 0 && minute <= 15) {
				startPushTask();
			} else {

				// onReceive loads gpsSetting with an empty-string default, so it is non-null here,
				// and only "Y" triggers the location check.
				if( gpsSetting.equals("Y") )
				{
					sendLocalPush();
				}

			}
			// The timestamp is recorded whichever branch ran, including when gpsSetting is not
			// "Y".
			prefsEditor.putLong("updatetime", System.currentTimeMillis());
			prefsEditor.commit();
		}
	}

	private int parseIntValue(String intStr) {
		// Throws NumberFormatException on text that is not an integer.
		return Integer.parseInt(intStr);
	}

	private void startPushTask() {
		// Unlike the task started in onReceive, this one gets a PushCallback bound to this
		// receiver and "timer" as its first argument.
		new PushTask(context, new PushCallback(this)).execute("timer", null,
				null, null);
	}

	/**
	 * Runs the location check; it needs context, gpsSetting and the profile fields set by
	 * onReceive.
	 */
	public void sendLocalPush() {

		// "N" disables the check; any other value, including empty, continues.
		if ("N".equals(gpsSetting)) { // 거부
		} else { // 허용 ..으로 시작하지 않은 경우.

			LocationManager lm = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);

			// A provider query that throws is ignored and leaves the flag as it was.
			try {
				gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
			} catch (Exception ex) {
			}

			try {
				networkEnabled = lm
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			} catch (Exception ex) {
			}

			// With both providers off nothing happens, not even the update registration.
			if (!gpsEnabled && !networkEnabled) {

			} else {
				// Fixes are read for both providers whatever the flags say, and the distance test
				// uses whichever is non-null.
				networkLocation = lm
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				gpsLocation = lm
						.getLastKnownLocation(LocationManager.GPS_PROVIDER);

				Log.d("twice","LocalPushReceiver  locNet : " + networkLocation + " , locGps : "+gpsLocation);

				// With no cached fix at all, the scan and the update registration are both
				// skipped.
				if (networkLocation != null || gpsLocation != null) {

					if (gpsEnabled) {
						// This receiver is registered as listener with a minimum of 600000 ms (10
						// minutes) and 100 m between updates, and removed once the check is done.
						lm.requestLocationUpdates(LocationManager.GPS_PROVIDER,
								10 * 1000 * 60, // 1초(1000) * 60 * 10
								100, // 100m
								this);
					}
					if (networkEnabled) {
						lm.requestLocationUpdates(
								LocationManager.NETWORK_PROVIDER,
								10 * 1000 * 60, // 1초(1000) * 60 * 10
								100, // 100m
								this);
					}

					SimpleDateFormat f = new SimpleDateFormat("HHmm");
					java.util.Date date = new java.util.Date();
					int ntime = Integer.parseInt(f.format(date));

					// HHmm read as an integer: 08:59 is 859, 09:00 is 900 and 17:59 is 1759, so
					// messages go out only from 09:00 through 17:59.
					if (ntime >= 900 && ntime < 1800) {

						SimpleDateFormat longdDate = new SimpleDateFormat("yyyyMMdd");
						String formattedDate = longdDate.format(date);

						prefs = this.context.getSharedPreferences(
								"pref", Context.MODE_PRIVATE);

						// isWebView must be true and isAlreadyStart empty for the scan to run; a
						// missing isAlreadyStart reads as empty.
						boolean isWebView = prefs.getBoolean("isWebView",
								false);
						String isAlreadyStart = prefs.getString(
								"isAlreadyStart", "");

						Log.d("twice","LocalPushReceiver  isAlreadyStart : " + isAlreadyStart);
						Log.d("twice","LocalPushReceiver  isWebView : " + isWebView);

						if (isAlreadyStart.equals("") && isWebView) {

							int hour = 0;
							int minute = 0;
							int second = 0;

							Calendar calendar = Calendar.getInstance();
							hour = calendar.get(Calendar.HOUR_OF_DAY);
							minute = calendar.get(Calendar.MINUTE);
							second = calendar.get(Calendar.SECOND);

							// One handle serves the row query and the history lookups; it is
							// closed after the loop ends or breaks.
							SQLiteDatabase db = new DatabaseHelper(context, 3).getWritableDatabase();

							// 위치, 성별, 출발일자, 환승출발일자 기준으로 거르기 위한 조회
							String query = "SELECT CD, POI, R, SCNT, MSD, MED, ST, MT, DURL, IURL, MSG, CDNM, SEX, DDT, TOCD "
									+ " FROM br_msg "
									+ " WHERE '"
									+ formattedDate
									+ "' >= MSD AND '"
									+ formattedDate
									+ "' <= MED ";

							// loopCnt ends the loop at getCount(), so every path that skips a row
							// must both increment it and move the cursor, or the loop would
							// revisit the same row.
							int loopCnt = 0;
							// Selects rows whose MSD to MED range, compared as yyyyMMdd strings,
							// contains today. The getString(n) calls below depend on this column
							// order: 0 CD, 3 SCNT, 8 DURL, 9 IURL, 10 MSG, 12 SEX, 13 DDT, 14
							// TOCD.
							Cursor cdCur = db.rawQuery(query, null);
							cdCur.moveToFirst();
							while (loopCnt < cdCur.getCount()) {

								// POI holds "{lat,lng}". For example, "{12.5, 34.25}" loses its
								// braces and splits into "12.5" and " 34.25", and the longitude's
								// space is removed before parsing.
								String string = cdCur.getString(cdCur
										.getColumnIndex("POI"));
								String replaceString1 = string.replace(
										"{", "");
								String replaceString2 = replaceString1
										.replace("}", "");

								List<String> lt = Arrays
										.asList(replaceString2.split(","));

								String lat = lt.get(0); // 위도
								String lng = lt.get(1); // 경도

								// 성별, 출발일자, 환승일자 필드
								String uSEX = this.sexInfo;
								String uDDT = this.departDate; // 환승할 항공편
																// 출발일자
								String uTOCD = this.takeOverProductName; // 환승할
																			// 항공편의
																			// 상품명

								String dbSEX = cdCur.getString(12);
								// When SEX, DDT and TOCD are all empty the row skips every filter;
								// otherwise each field that is set must match, and a row that
								// fails any one is skipped.
								String dbDDT = cdCur.getString(13);
								String dbTOCD = cdCur.getString(14);

								Log.e("pushdebug","\tCDNM : "+
								cdCur.getString(cdCur.getColumnIndex("CDNM")) );

								Log.e("pushdebug","\tuSEX : "
								+  uSEX + " uDDT : " + uDDT + " uTOCD : " + uTOCD );

								Log.e("pushdebug","\tdbSEX : "
										+  dbSEX + " dbDDT : " + dbDDT +
										" dbTOCD : " + dbTOCD );

								// SEX 값 ( 1:공통 , 2:남성 , 3:여성 )
								if("".equals(dbSEX) && "".equals(dbDDT) && "".equals(dbTOCD)) {

								} else {
									// # 성별
									// 등록된 성별값이 공통값인 경우
									if ("".equals(dbSEX) || "1".equals(dbSEX)) {

									} else {
										// 등록된 성별값이 남성, 여성값인 경우
										if ("2".equals(dbSEX)
												|| "3".equals(dbSEX)) {
											// 남성이고 등록된 성별값이 남성
											if ("2".equals(dbSEX)
													&& "M".equals(this.sexInfo)) {

											}
											// 여성이고 등록된 성별값이 여성
											else if ("3".equals(dbSEX)
													&& "F".equals(this.sexInfo)) {

											} else {
												// SEX 2 needs sexInfo "M" and SEX 3 needs "F"; an
												// empty or other sexInfo fails both, while SEX
												// values other than empty, 1, 2 or 3 pass.
												Log.w("filter", "SEX 정보 안맞음");
												loopCnt++;
												cdCur.moveToNext();
												continue;
											}
										}
									}

									// # 출발일자
									if ("".equals(dbDDT) || dbDDT.length() != 16) {
										// 설정 안됬음
									} else {
										// A DDT of exactly 16 characters is read as two
										// eight-digit integers, start then end; any other length
										// turns this filter off.
										int startDay = Integer.parseInt(dbDDT
												.substring(0, 8));
										int endDay = Integer.parseInt(dbDDT
												.substring(8, 16));
										// dateVal stays 0 when departDate is shorter than eight
										// characters or is the text "null", so such a user fails
										// any DDT range that is set.
										Integer dateVal = 0;
										if (uDDT.length() > 7) {
											if (!uDDT.equals("null"))
												dateVal = Integer.parseInt(uDDT
														.substring(0, 8));
										}
										// Inclusive at both ends.
										if (dateVal >= startDay
												&& dateVal <= endDay) {

										} else {
											Log.w("filter", "DDT 정보 안맞음");
											loopCnt++;
											cdCur.moveToNext();
											continue;
										}

									}
									// # 환승상품명
									if ("".equals(dbTOCD)) {
										// 설정 안됬음
									} else {
										// 설정값과 uTOCD값이 같지 않다면..
										if (!uTOCD.equals(dbTOCD)) {
											// When TOCD is set, it must equal takeOverProductName
											// exactly, case included.
											loopCnt++;
											Log.w("filter",
													"TOCD 정보 안맞음");
											cdCur.moveToNext();
											continue;
										}
									}

								}
								// Counts rows that passed the filters; the skip paths above count
								// their own rows.
								loopCnt++;

								// 99999 stands for no fix from that provider, so a missing
								// location only passes when R is 99999 or more.
								int result_net = 99999;
								int result_gps = 99999;

								// 현재 위치와 POI 사이의 거리
								if (networkLocation != null) {
									// Distance in metres from the fix to the POI, truncated to an
									// int.
									result_net = (int) vincentyDistance(
											networkLocation.getLatitude(),
											networkLocation.getLongitude(),
											Double.parseDouble(lat),
											Double.parseDouble(lng.replace(" ", ""))
									);
								}

								if (gpsLocation != null) {
									result_gps = (int) vincentyDistance(
											gpsLocation.getLatitude(),
											gpsLocation.getLongitude(),
											Double.parseDouble(lat),
											Double.parseDouble(lng.replace(" ", ""))
									);
								}

								// The row is in range when either provider's fix lies within R
								// metres, inclusive.
								if (result_net <= cdCur.getInt(cdCur.getColumnIndex("R"))
										|| result_gps <= cdCur.getInt(cdCur.getColumnIndex("R"))) {

									Log.d("pushdebug", "onLocateVal cdCur.getString(cdCur.getColumnIndex(ST)) = " + cdCur.getString(cdCur.getColumnIndex("ST")));

										// msg is MSG|DURL|MSG|IURL. saveMsgHistory stores the same
										// text, which lets the history queries count earlier sends
										// of this exact message.
										String msg = cdCur.getString(cdCur.getColumnIndex("MSG"))
										+ "|"
										+ cdCur.getString(cdCur.getColumnIndex("DURL"))
										+ "|"
										+ cdCur.getString(cdCur.getColumnIndex("MSG"))
										+ "|"
										+ cdCur.getString(cdCur.getColumnIndex("IURL"));

									Cursor hisCur;
									// ST "02" limits sends per calendar day; any other ST counts
									// sends over the whole history for this code and message.
									if( cdCur.getString(cdCur.getColumnIndex("ST")).equals("02") ) {
					// Today's sends of this message, newest first, with SD rebuilt as
					// yyyyMMddHHmmss; DATE(..., 'localtime') matches the local time that
					// saveMsgHistory writes.
					Cursor mCur = db.rawQuery(
							"SELECT strftime('%Y%m%d%H%M%S', SD) SD FROM br_msg_history WHERE CD = ? AND DATE(SD) = DATE(CURRENT_TIMESTAMP, 'localtime') AND MSG = ? ORDER BY SD DESC",
							new String[] { String.valueOf(cdCur.getString(cdCur.getColumnIndex("CD"))), msg });

									hisCur = mCur;

									// 히스토리 time
									hisCur.moveToFirst();
									int hiscnt = hisCur.getCount();

										Log.d("twice","LocalPushReceiver  hiscnt : " + hiscnt);
									if (hiscnt == 0) // 태그중 오늘 날짜의 동일한메시지의 히스토리 값이 없을경우
									{
										// Column 8 is DURL, 10 is MSG and 9 is IURL, so the stored
										// text equals msg.
										saveMsgHistory(cdCur.getString(cdCur.getColumnIndex("CD")), cdCur.getString(cdCur.getColumnIndex("MSG")) + "|"
														+ cdCur.getString(8) + "|" + cdCur.getString(10) + "|" + cdCur.getString(9), true);

										// runningProcess is passed unchanged to showNotification.
										int runningProcess = NotificationHelper.getRunningProcess(context, "com.renlavel.lottedutyfreeChina");

										// 앱이 실행 중이 아니면 알림, 실행 중이면 팝업
										if (!NotificationHelper.isRunningProcess(context, "com.renlavel.lottedutyfreeChina")) {
											// The notification opens WebViewActivity; its text
											// arguments come from the select columns: MSG twice,
											// then DURL, IURL and CD.
											NotificationHelper.showNotification(context,
													cdCur.getString(10), cdCur.getString(10), cdCur.getString(8),
													cdCur.getString(9), cdCur.getString(0), "0",
													R.drawable.icon_alert, WebViewActivity.class, "1",
													runningProcess);

											hisCur.close();
											Log.d("twice","LocalPushReceiver  isRunningProcess2");
											// Only one message is delivered per run; break leaves
											// the row loop, and the row cursor and database are
											// closed after it.
											break;

										} else {
											// The popup is started from the receiver's context,
											// which is not an Activity, so FLAG_ACTIVITY_NEW_TASK
											// is required.
											Intent intent = new Intent(context, MsgboxPopupActivity.class);
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											intent.putExtra("cd", cdCur.getString(cdCur.getColumnIndex("CD")));
											intent.putExtra("durl", cdCur.getString(cdCur.getColumnIndex("DURL")));
											intent.putExtra("iurl", cdCur.getString(cdCur.getColumnIndex("IURL")));
											intent.putExtra("mt", cdCur.getString(cdCur.getColumnIndex("MT")));
											intent.putExtra("msg", cdCur.getString(cdCur.getColumnIndex("MSG")));
											intent.putExtra("cdnm", cdCur.getString(cdCur.getColumnIndex("CDNM")));
											context.startActivity(intent);

											hisCur.close();

											break;
										}

									} else if (hiscnt < Integer
											.parseInt(cdCur.getString(cdCur
													.getColumnIndex("SCNT")))) {

										// Reached only with 1 <= hiscnt < SCNT, so SCNT is at
										// least 2 here; the newest send's SD comes from the first
										// row.
										String d = hisCur.getString(hisCur
												.getColumnIndex("SD"));

										long sentMillis = 0L;
										long nowMillis = 0L;

										String setdDateTime = "";

										setdDateTime = d;

										Log.d("twice","LocalPushReceiver  getSD : " + hisCur.getString(hisCur
										 		.getColumnIndex("SD")));

										try {
											SimpleDateFormat curFormat = new SimpleDateFormat("yyyyMMddHHmmss");
											java.util.Date sentDate = curFormat.parse(setdDateTime);

											sentMillis = sentDate.getTime();

											nowMillis = date.getTime();

											// Seconds since the newest send, measured against the
											// same date that set the 09:00 to 17:59 window.
											long elapsedSeconds = (nowMillis - sentMillis) / 1000;

											Log.d("twice","LocalPushReceiver  nowlong : " + nowMillis + " , histlong : " + sentMillis);
											Log.d("twice","LocalPushReceiver  gap : " + elapsedSeconds);

											int scnt = cdCur.getInt(3);
											// Daily sends are spread over a nine-hour day of 32400
											// seconds.
											long gap = 60 * 60 * 9;

											// For example, SCNT 3 gives 32400 / 3 = 10800 s, so
											// another send needs more than three hours since the
											// last one.
											long gaptime = (long) ((double) gap / scnt);
											Log.e("DAY TYPE - gap, gaptime", "gap : " + elapsedSeconds + ", gaptime : " + gaptime);

											if (elapsedSeconds > gaptime) {

												saveMsgHistory(
														cdCur.getString(cdCur
																.getColumnIndex("CD")),
														cdCur.getString(10)
																+ "|"
																+ cdCur.getString(8)
																+ "|"
																+ cdCur.getString(10)
																+ "|"
																+ cdCur.getString(9),
														true);

												int runningProcess = NotificationHelper.getRunningProcess(context, "com.renlavel.lottedutyfreeChina");

												// 앱이 실행 중이 아니면 알림, 실행 중이면 팝업
												if (!NotificationHelper.isRunningProcess(context, "com.renlavel.lottedutyfreeChina")) {
													NotificationHelper.showNotification(context,
															cdCur.getString(10), cdCur.getString(10), cdCur.getString(8),
															cdCur.getString(9), cdCur.getString(0), "0",
															R.drawable.icon_alert, WebViewActivity.class, "1",
															runningProcess);

													hisCur.close();
													Log.d("twice","LocalPushReceiver  isRunningProcess2");
													break;

												} else {
													Intent intent = new Intent(
															context,
															MsgboxPopupActivity.class);
													intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

													intent.putExtra(
															"cd",
															cdCur.getString(cdCur
																	.getColumnIndex("CD")));
													intent.putExtra(
															"durl",
															cdCur.getString(cdCur
																	.getColumnIndex("DURL")));
													intent.putExtra(
															"iurl",
															cdCur.getString(cdCur
																	.getColumnIndex("IURL")));
													intent.putExtra(
															"mt",
															cdCur.getString(cdCur
																	.getColumnIndex("MT")));
													intent.putExtra(
															"msg",
															cdCur.getString(cdCur
																	.getColumnIndex("MSG")));
													intent.putExtra(
															"cdnm",
															cdCur.getString(cdCur
																	.getColumnIndex("CDNM")));
													context.startActivity(intent);

													hisCur.close();

													break;
												}
											}

											else {
												// Too soon to send: isAlreadyStart is written as
												// empty, which keeps the scan enabled, and the loop
												// moves on to the next row.
												saveAlreadyStart("");
											}

										} catch (ParseException e) {
											// An SD that does not parse skips this row; loopCnt
											// was already counted above.
											e.printStackTrace();
											cdCur.moveToNext();
											continue;
										}
									}

								}
								else {

									// Non-daily type: every past send of this message for the
									// code, newest first, with no date restriction.
									Cursor mCur = db.rawQuery(
											"SELECT strftime('%Y%m%d%H%M%S', SD) SD FROM br_msg_history WHERE CD = ? AND MSG = ? ORDER BY SD DESC",
											new String[] { String.valueOf(cdCur.getString(cdCur.getColumnIndex("CD"))), msg });

									hisCur = mCur;

									// 해당 태그 히스토리 시간
									hisCur.moveToFirst();
									int hiscnt = hisCur.getCount();
									Log.e("pushdebug", "dayType hiscnt : " + hiscnt);
									Log.d("pushdebug", "Periodtype hisCnt : " + hiscnt);


									if (hiscnt == 0) // 목록에 없는경우
									{

										// Text built from columns 10, 8, 10 and 9 is
										// MSG|DURL|MSG|IURL, matching msg.
										saveMsgHistory(
												cdCur.getString(0),
												cdCur.getString(10)
														+ "|"
														+ cdCur.getString(8)
														+ "|"
														+ cdCur.getString(10)
														+ "|"
														+ cdCur.getString(9),
												true);

										int runningProcess = NotificationHelper.getRunningProcess(context, "com.renlavel.lottedutyfreeChina");

										// 앱이 실행 중이 아니면 알림, 실행 중이면 팝업
										if (!NotificationHelper.isRunningProcess(context, "com.renlavel.lottedutyfreeChina")) {
											NotificationHelper.showNotification(context,
													cdCur.getString(10), cdCur.getString(10), cdCur.getString(8),
													cdCur.getString(9), cdCur.getString(0), "0",
													R.drawable.icon_alert, WebViewActivity.class, "1",
													runningProcess);

											hisCur.close();
											break;

										} else {
											Intent intent = new Intent(
													context,
													MsgboxPopupActivity.class);
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

											intent.putExtra(
													"cd",
													cdCur.getString(cdCur
															.getColumnIndex("CD")));
											intent.putExtra(
													"durl",
													cdCur.getString(cdCur
															.getColumnIndex("DURL")));
											intent.putExtra(
													"iurl",
													cdCur.getString(cdCur
															.getColumnIndex("IURL")));
											intent.putExtra(
													"mt",
													cdCur.getString(cdCur
															.getColumnIndex("MT")));
											intent.putExtra(
													"msg",
													cdCur.getString(cdCur
															.getColumnIndex("MSG")));
											intent.putExtra(
													"cdnm",
													cdCur.getString(cdCur
															.getColumnIndex("CDNM")));
											context.startActivity(intent);

											hisCur.close();

											break;
										}
									} else if (hiscnt < Integer
											.parseInt(cdCur.getString(cdCur
													.getColumnIndex("SCNT")))) {

										// As in the daily branch, this runs only with 1 <= hiscnt
										// < SCNT.
										String d = hisCur.getString(hisCur
												.getColumnIndex("SD"));

										long sentMillis = 0L;
										long elapsedSeconds = 0L;

										String setdDateTime = "";

										setdDateTime = d;

										try {
											SimpleDateFormat curFormat = new SimpleDateFormat("yyyyMMddHHmmss");
											java.util.Date sentDate = curFormat.parse(setdDateTime);

											String startdate = cdCur
													.getString(cdCur
															.getColumnIndex("MSD"));
											String enddate = cdCur
													.getString(cdCur
															.getColumnIndex("MED"));

											// MSD and MED are parsed as yyyyMMdd to size the row's
											// period in days.
											SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
											java.util.Date dtStartDate = simpleDateFormat.parse(startdate);
											java.util.Date dtEndDate = simpleDateFormat.parse(enddate);

											sentMillis = sentDate.getTime();

											elapsedSeconds = (date.getTime() - sentMillis) / 1000;

											int scnt = cdCur
													.getInt(cdCur
															.getColumnIndex("SCNT"));

											long day = (dtEndDate.getTime() - dtStartDate
													.getTime());

											// Days are counted inclusive of both ends: an end date
											// six days after the start gives 6 + 1 = 7.
											day = (day / 1000) / (86400);
											day += 1;

											long gap = 60 * 60 * 9;
											// Allows SCNT sends spread over nine hours per day of
											// the period; for example, 7 days and SCNT 14 give
											// 32400 * 7 / 14 = 16200 s between sends.
											long gaptime = (gap * day) / scnt;

											Log.e("pushdebug", "PERIOD TYPE - gap : " + elapsedSeconds + " gaptime : " + gaptime);

											if (elapsedSeconds > gaptime) {

												saveMsgHistory(
														cdCur.getString(0),
														cdCur.getString(10)
																+ "|"
																+ cdCur.getString(8)
																+ "|"
																+ cdCur.getString(10)
																+ "|"
																+ cdCur.getString(9),
														true);

												int runningProcess = NotificationHelper.getRunningProcess(context, "com.renlavel.lottedutyfreeChina");

												// 앱이 실행 중이 아니면 알림, 실행 중이면 팝업
												if (!NotificationHelper.isRunningProcess(context, "com.renlavel.lottedutyfreeChina")) {
													NotificationHelper.showNotification(context,
															cdCur.getString(10), cdCur.getString(10), cdCur.getString(8),
															cdCur.getString(9), cdCur.getString(0), "0",
															R.drawable.icon_alert, WebViewActivity.class, "1",
															runningProcess);

													hisCur.close();
													break;

												} else {

													Intent intent = new Intent(
															context,
															MsgboxPopupActivity.class);
													intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

													intent.putExtra(
															"cd",
															cdCur.getString(cdCur
																	.getColumnIndex("CD")));
													intent.putExtra(
															"durl",
															cdCur.getString(cdCur
																	.getColumnIndex("DURL")));
													intent.putExtra(
															"iurl",
															cdCur.getString(cdCur
																	.getColumnIndex("IURL")));
													intent.putExtra(
															"mt",
															cdCur.getString(cdCur
																	.getColumnIndex("MT")));
													intent.putExtra(
															"msg",
															cdCur.getString(cdCur
																	.getColumnIndex("MSG")));
													intent.putExtra(
															"cdnm",
															cdCur.getString(cdCur
																	.getColumnIndex("CDNM")));
													context.startActivity(intent);

													hisCur.close();

													break;
												}
											}

											else {
												// Too soon to send: isAlreadyStart is written as
												// empty and the next row is tried.
												saveAlreadyStart("");
											}

										} catch (ParseException e) {
											e.printStackTrace();
											cdCur.moveToNext();
											continue;
										}

									}

								}

								// Closes the history cursor on paths that neither broke out nor
								// threw.
								hisCur.close();
								}

								// Advances past every row that passed the filters, whether it was
								// in range or not.
								cdCur.moveToNext();
							}

							cdCur.close();

							db.close();

						}

					}

					// Unregisters the listener added above, whether or not the time window and
					// preference gate let the scan run.
					lm.removeUpdates(this);
				}

			}

		}
	}

	@Override
	public void onLocationChanged(Location location) {

		// The same fix replaces both cached locations, so later distance checks treat it as coming
		// from either provider.
		networkLocation = location;
		gpsLocation = location;

	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// Stored first because every helper method reads context.
		this.context = context;

		String action = intent.getAction();

		if (action.equals(ACTION_RESTART)) {

			int hour = 0;
			int minute = 0;
			int second = 0;

			Calendar calendar = Calendar.getInstance();
			hour = calendar.get(Calendar.HOUR_OF_DAY);
			minute = calendar.get(Calendar.MINUTE);
			second = calendar.get(Calendar.SECOND);

			// Profile and settings are reloaded on every restart broadcast, so preference changes
			// take effect on the next one.
			this.prefs = this.context.getSharedPreferences("pref",
					Context.MODE_PRIVATE);

			// 사용자 성별, 출발일자, 환승 상품명
			this.sexInfo = this.prefs.getString("sexInfo", "");
			this.departDate = this.prefs.getString("departDate", "");
			this.takeOverProductName = this.prefs.getString("takeOverProNm", "");

			this.prefsEditor = prefs.edit();
			this.gpsSetting = prefs.getString("GPSSetTing", "");

            this.updateCheck = prefs.getInt("updateCheck",0);
            this.updateDate  = prefs.getString("update_date","");

			// This task has no callback and no arguments, and runs only in the 00:00 to 00:15:59
			// window.
			PushTask pTask = new PushTask(context, null);
            if (hour == 0 && minute >= 0 && minute <= 15) {
				pTask.execute();
			}

			// Runs on every restart broadcast after the PushTask decision and applies its own
			// five-minute limit.
			checkUpdateInterval();
		}
	}

}
