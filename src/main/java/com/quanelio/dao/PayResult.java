/*
 * Pulls resultStatus and result out of the raw payment string once, during construction.
 */
package com.quanelio.dao;

// Parses "resultStatus={9000};memo={...};result={...}".
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String raw) {
		resultStatus = value(raw, "resultStatus");
		result = value(raw, "result");
	}

	private static String value(String raw, String key) {
		int start = raw.indexOf(key + "={");
		if (start < 0) {
			return null;
		}
		// Skips the key plus the two characters '={'; for the key "result" (6 characters) the
		// start moves 8 past the match.
		start += key.length() + 2;
		int end = raw.indexOf("};", start);
		// With no following "};" the value runs to the last '}'; a key that is not found yields
		// null.
		return raw.substring(start, end < 0 ? raw.lastIndexOf('}') : end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
