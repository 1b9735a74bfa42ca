package com.evrivo.action;

/**
 * What a favorites row records, stored in its Action column.
 */
public enum ActionType {
	/**
	 * The code, not the ordinal, is what the Action column holds. Keep each constant's code
	 * unchanged so saved rows still read back.
	 */
	ADD(0),
	DELETE(1);

	private final int code;

	ActionType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
