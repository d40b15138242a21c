package com.renlavel.lottedutyfreeChina;

/**
 * 결제 SDK의 결과 문자열 "resultStatus={…};memo={…};result={…}"
 */
class AlipayResult {
	private String resultStatus = "";
	private String result = "";

	AlipayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		int status = rawResult.indexOf("resultStatus={");
		if (status >= 0) {
			resultStatus = rawResult.substring(status + 14, rawResult.indexOf("}", status));
		}
		// result는 마지막 항목이며 값 안에 ; 나 }가 있을 수 있다
		int res = rawResult.indexOf(";result={");
		if (res >= 0) {
			result = rawResult.substring(res + 9, rawResult.lastIndexOf("}"));
		}
	}

	String getResultStatus() {
		return resultStatus;
	}

	String getResult() {
		return result;
	}

	/**
	 * &로 이어진 content에서 key="value"의 value ("" if absent)
	 */
	String getValue(String content, String key) {
		for (String pair : content.split("&")) {
			if (pair.startsWith(key + "=")) {
				String value = pair.substring(key.length() + 1);
				if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
					value = value.substring(1, value.length() - 1);
				}
				return value;
			}
		}
		return "";
	}
}
