package com.renlavel.lottedutyfreeChina.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * assets 폴더의 텍스트 파일을 읽는다.
 */
public class TextFileReader {

	/**
	 * @return 파일 내용 (UTF-8), 읽지 못하면 ""
	 */
	public static String readFile(String name, Context context) {
		try {
			InputStream in = context.getAssets().open(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Downloader.copy(in, out);
			return out.toString("UTF-8");
		} catch (IOException e) {
			AppLog.logException(e);
			return "";
		}
	}
}
