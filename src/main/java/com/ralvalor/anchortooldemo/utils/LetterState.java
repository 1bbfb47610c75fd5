/*
 * Maps numeric letter states to REFUSE (1) or RECEIVE (2) with display text; getByType falls back
 * to RECEIVE for any other number.
 */
package com.ralvalor.anchortooldemo.utils;

public enum LetterState {
	REFUSE(1, "拒收"), RECEIVE(2, "接收");

	private int type;
	private String desc;

	LetterState(int type, String desc) {
		this.type = type;
		this.desc = desc;
	}

	public static LetterState getByType(int type) {
		for (LetterState state : values()) {
			if (state.type == type) {
				return state;
			}
		}
		return RECEIVE;
	}

	public String getDesc() {
		return desc;
	}

	public int getType() {
		return type;
	}

}
