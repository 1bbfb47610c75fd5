/*
 * Maps numeric read states READ (1) and NONE (2) to constants with display text; getByType returns
 * NONE for any other number.
 */
package com.ralvalor.anchortooldemo.utils;

public enum ReadState {
	NONE(2, "未读取"), READ(1, "已读取");

	private int type;
	private String desc;

	ReadState(int type, String desc) {
		this.type = type;
		this.desc = desc;
	}

	public static ReadState getByType(int type) {
		for (ReadState state : values()) {
			if (type == state.type) {
				return state;
			}
		}
		return NONE;
	}

	public String getDesc() {
		return desc;
	}

	public int getType() {
		return type;
	}
}
