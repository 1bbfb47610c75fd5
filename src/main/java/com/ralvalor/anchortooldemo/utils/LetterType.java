/*
 * Maps the keys "inbox" and "outbox" to constants that carry display text and an rf number.
 * getByType returns INBOX for any other key, null included, since equals is called on the stored
 * key.
 */
package com.ralvalor.anchortooldemo.utils;

public enum LetterType {
	INBOX("inbox", "收件", 1), OUTBOX("outbox", "发件", 2);

	private String type;
	private String desc;
	private int rf;

	LetterType(String type, String desc, int rf) {
		this.type = type;
		this.desc = desc;
		this.rf = rf;
	}

	public static LetterType getByType(String type) {
		for (LetterType letterType : values()) {
			if (letterType.type.equals(type)) {
				return letterType;
			}
		}
		return INBOX;
	}

	public String getDesc() {
		return desc;
	}

	public int getRf() {
		return rf;
	}

	public String getType() {
		return type;
	}

}
