/*
 * Formats dates and phone numbers, places outgoing calls and records each call in a call log
 * database. dialAndSend starts the call, normalizes the number and hands it to recordAndRefresh.
 * That method looks up a contact name, inserts a row stamped by currentTimestamp, trims the log to
 * limit rows and posts a list refresh to CallLogFragment's handler.
 */
package com.ixberix.hi_world;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AsyncPlayer;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.GregorianCalendar;

public class PhoneHelper {
	/**
	 * Maximum call log rows; when an insert pushes the count above it, the row with the smallest
	 * ID is deleted.
	 */
	private final int  limit               = 100;
	TelephonyManager   telephonyManager    = null;
	AsyncPlayer        player              = null;
    ProgressDialog     progressDialog      = null;

	private Context context;

	public PhoneHelper(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Builds local time as yyyy/MM/dd HH:mm:ss, prefixing one zero to any part shorter than its
	 * width, so 9:05:07 becomes 09:05:07.
	 */
	public static String currentTimestamp() {
		String result;
		GregorianCalendar nowTimeMillis = new GregorianCalendar();

		String year = Integer.toString(nowTimeMillis.getTime().getYear() + 1900);
		String month = Integer.toString(nowTimeMillis.getTime().getMonth() + 1);
		String day = Integer.toString(nowTimeMillis.getTime().getDate());
		String hour = Integer.toString(nowTimeMillis.getTime().getHours());
		String minute = Integer.toString(nowTimeMillis.getTime().getMinutes());
		String second = Integer.toString(nowTimeMillis.getTime().getSeconds());

		if (year == null || year.equals("")
				|| month == null || month.equals("")
				|| day == null || day.equals("")
				|| hour == null || hour.equals("")
				|| minute == null || minute.equals("")

				) {
			return null;
		} else {

			year = (hasLength(year, 4) ? "" : "0") + year;
			month = (hasLength(month, 2) ? "" : "0") + month;
			day = (hasLength(day, 2) ? "" : "0") + day;

			hour = (hasLength(hour, 2) ? "" : "0") + hour;
			minute = (hasLength(minute, 2) ? "" : "0") + minute;
			second = (hasLength(second, 2) ? "" : "0") + second;

			result = year + "/" + month + "/" + day + " " + hour + ":" + minute + ":" + second;
		}

		return result;
	}

	/**
	 * Returns true only for a non-null, non-empty string of exactly the given length.
	 */
	public static boolean hasLength(String str, int length) {
		if (str == null
				|| str.equals("")) {
			return false;
		}

		if (str.length() == length) {
			return true;
		}

		return false;
	}

	/**
	 * 일렬 번호에 하이픈 삽입
	 *
	 * @param number - 전호번호
	 */
	public static String formatPhoneNumber(String number) {
		// Inserts hyphens after an area or mobile prefix and again before the last four digits:
		// 0212345678 becomes 02-1234-5678, 0311234567 becomes 031-123-4567 and 01012345678 becomes
		// 010-1234-5678. Numbers starting 1566 get one hyphen, and others come back as bare
		// digits.
		String result = "";

		String prefix = "";
		String suffix = "";

		if (number == null
				|| number.equals("")) {
			return "";
		}

		// Hyphens are stripped first so hyphenated and plain input format alike; lengths outside 2
		// to 11 are then returned unformatted.
		result = number.replace("-", "");
		if (result.length() < 2
				|| result.length() > 11) {
			// 잘못된 전호번호 형식
			return result;
		}

		if (result.substring(0, 2).equals("02")) {
			result = "02-" + result.substring(2);
		}
		else if (
				// 휴대전화
				result.length() > 2
				&& (result.substring(0, 3).equals("010") || result.substring(0, 3).equals("070")
				|| result.substring(0, 3).equals("011") || result.substring(0, 3).equals("016")
				|| result.substring(0, 3).equals("017") || result.substring(0, 3).equals("018")
				|| result.substring(0, 3).equals("019")

						// 지방
				|| result.substring(0, 3).equals("051") || result.substring(0, 3).equals("053")
				|| result.substring(0, 3).equals("032") || result.substring(0, 3).equals("062")
				|| result.substring(0, 3).equals("042") || result.substring(0, 3).equals("052")
				|| result.substring(0, 3).equals("031") || result.substring(0, 3).equals("033")
				|| result.substring(0, 3).equals("043") || result.substring(0, 3).equals("041")
				|| result.substring(0, 3).equals("063") || result.substring(0, 3).equals("061")
				|| result.substring(0, 3).equals("054") || result.substring(0, 3).equals("055")
				|| result.substring(0, 3).equals("064")
		)
		) {
			prefix = result.substring(0, 3);
			suffix = result.substring(3);

			result = prefix + "-" + suffix;
		}
		else {
			if (result.length() > 3
					&& result.substring(0, 4).equals("1566")) {
				prefix = result.substring(0, 4);
				suffix = result.substring(4);

				result = prefix + "-" + suffix;
			}
			return result;
		}

		int pos = result.lastIndexOf('-');
		if (pos < 0) {
			return number.replace("-", "");
		}

		int phNumLen = result.substring(pos + 1).length();
		// The digits after the prefix decide the split: 4 to 7 digits break after the third, 8
		// after the fourth, 1 to 3 stay as they are, and none or more than 8 fall back to bare
		// digits, so 02 alone returns 02.
		if (phNumLen >= 4
				&& phNumLen <= 7) {
			prefix = result.substring(0, pos + 4) + "-";
			suffix = result.substring(pos + 4);

			result = prefix + suffix;
		}
		else if (phNumLen > 7
				&& phNumLen <= 8) {
			prefix = result.substring(0, pos + 5) + "-";
			suffix = result.substring(pos + 5);

			result = prefix + suffix;
		}
		else if (phNumLen > 0
				&& phNumLen < 4) {
			return result;
		}
		else {
			result = number.replace("-", "");
		}

		return result;
	}

	/**
	 * Calls on one instance run one at a time. phoneNumber needs at least two characters; a
	 * leading 82 is dropped, and prefix goes in front unless it is 82, so 821012345678 with prefix
	 * 1 logs 1012345678 and 11012345678.
	 */
	public synchronized void dialAndSend(String phoneNumber, String dialNumber, String prefix) {
		Uri uri = Uri.parse("tel:" + Uri.encode(dialNumber.trim()));
		if (uri != null) {
			Intent call = new Intent(Intent.ACTION_CALL, uri);
			context.startActivity(call);
		}

		String tmpPhonNumber = phoneNumber;
		if (tmpPhonNumber.substring(0,2).equals("82")) {
			tmpPhonNumber = tmpPhonNumber.substring(2);
		}

		String destPhoneNum = prefix.equals("82") ? tmpPhonNumber : prefix + tmpPhonNumber;

		recordAndRefresh(tmpPhonNumber, destPhoneNum, prefix);
	}

	// 사용자 전화 걸때, 해당 번호 정보 기록
	public void recordAndRefresh(String orgPhoneNumber, String phoneNumber, String prefix) {
		// The call log stays open for the insert, count and trim and is closed before the refresh
		// is posted; the contacts database is open only for the name lookup, and the number is
		// used when no name is found.
		CallLogDatabase callDb = new CallLogDatabase(context);
		callDb.open();

				ContactsDatabase contactsDb = new ContactsDatabase(context);
				contactsDb.open();

				String compareName = contactsDb.findNameByNumber(orgPhoneNumber.replaceAll("-", ""));
				contactsDb.close();

				if (compareName == null
						|| compareName.equals("")) {
					compareName = orgPhoneNumber;
				}

				callDb.insertCallLog(compareName, orgPhoneNumber.replaceAll("-", ""), phoneNumber.replaceAll("-", ""), currentTimestamp(), prefix);

			Cursor cursor = callDb.countCallLogs();
			cursor.moveToFirst();

			// The count arrives as a string in the first column and is parsed; a non-numeric value
			// would throw.
			int count = Integer.parseInt(cursor.getString(0));
			cursor.close();

			// One row is removed per call, so a log at 100 rows returns to 100 after each insert.
			if (count > limit) {// 최대 수용할수 있는 건 수는 100 건
				// 현재 가장 과거 데이터의 ID를 조회
				cursor = callDb.getMinIdCursor();
				cursor.moveToFirst();
				String minId = cursor.getString(0);
				cursor.close();

				// 가장 과거 레코드를 삭제
				callDb.deleteCallLog(minId);
			}

			callDb.close();

		// 통화 기록 화면 갱신
		if (CallLogFragment.getInstance() != null) {
			// The refresh runs on the fragment's handler, and any exception there is logged rather
			// than propagated.
			CallLogFragment.getInstance().getHandler().post(new Runnable() {
				@Override
				public void run() {
					try {
						CallLogFragment.getInstance().refreshList();
					} catch (Exception e) {
						Log.e("VnsActivity", e.getMessage());
					}
				}
			});
		}
	}
}
