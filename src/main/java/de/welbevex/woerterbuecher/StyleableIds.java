/*
 * Static arrays of attribute resource ids, each built from platform android.R.attr ids, the app's
 * own R.attr ids and literal numeric ids. Within every array the literal ids appear in ascending
 * order, and in mixed arrays the platform ids come before the literal ones. The arrays are public
 * and mutable, so writing into one changes it for every reader.
 */
package de.welbevex.woerterbuecher;

public final class StyleableIds {

	// @formatter:off
	public static final int[] styleAttrs01 = {
		2130772005, 
		2130772006, 
		2130772007, 
		2130772008, 
		2130772009, 
		2130772010, 
		2130772011, 
		2130772012, 
		2130772013, 
		2130772014, 
		2130772015, 
		2130772016, 
		2130772017, 
		2130772018, 
		2130772019, 
		2130772020, 
		2130772021, 
		2130772022, 
		2130772023 };
	/**
	 * Holds a single platform attribute.
	 */
	public static final int[] styleAttrs02 = {
		android.R.attr.layout_gravity };
	/**
	 * Seven consecutive literal ids, from 2130771968 to 2130771974.
	 */
	public static final int[] styleAttrs03 = {
		2130771968, 
		2130771969, 
		2130771970, 
		2130771971, 
		2130771972, 
		2130771973, 
		2130771974 };
	public static final int[] styleAttrs04 = {
		android.R.attr.minWidth };
	/**
	 * Empty array holding zero attributes.
	 */
	public static final int[] styleAttrs05 = new int[0];
	/**
	 * Every id here also appears in styleAttrs01, in the same ascending order.
	 */
	public static final int[] styleAttrs06 = {
		2130772006, 
		2130772010, 
		2130772011, 
		2130772015, 
		2130772017 };
	public static final int[] styleAttrs07 = {
		2130772074, 
		2130772075 };
	public static final int[] styleAttrs08 = {
		2130772077 };
	public static final int[] styleAttrs09 = {
		2130772082, 
		2130772083 };
	public static final int[] styleAttrs10 = {
		R.attr.horizontalSpacing, 
		R.attr.verticalSpacing };
	public static final int[] styleAttrs11 = {
		R.attr.layout_marker, 
		R.attr.layout_decorationWidth };
	/**
	 * Its first id, 2130772014, also appears in styleAttrs01; the other two do not.
	 */
	public static final int[] styleAttrs12 = {
		2130772014, 
		2130772053, 
		2130772054 };
	/**
	 * Shares enabled, id, visible, menuCategory and orderInCategory with styleAttrs14, and adds
	 * checkableBehavior.
	 */
	public static final int[] styleAttrs13 = {
		android.R.attr.enabled, 
		android.R.attr.id, 
		android.R.attr.visible, 
		android.R.attr.menuCategory, 
		android.R.attr.orderInCategory, 
		android.R.attr.checkableBehavior };
	/**
	 * Seventeen entries: thirteen platform attributes followed by four literal ids.
	 */
	public static final int[] styleAttrs14 = {
		android.R.attr.icon, 
		android.R.attr.enabled, 
		android.R.attr.id, 
		android.R.attr.checked, 
		android.R.attr.visible, 
		android.R.attr.menuCategory, 
		android.R.attr.orderInCategory, 
		android.R.attr.title, 
		android.R.attr.titleCondensed, 
		android.R.attr.alphabeticShortcut, 
		android.R.attr.numericShortcut, 
		android.R.attr.checkable, 
		android.R.attr.onClick, 
		2130772045, 
		2130772046, 
		2130772047, 
		2130772048 };
	/**
	 * Eight entries, all of them platform attributes.
	 */
	public static final int[] styleAttrs15 = {
		android.R.attr.windowAnimationStyle, 
		android.R.attr.itemTextAppearance, 
		android.R.attr.horizontalDivider, 
		android.R.attr.verticalDivider, 
		android.R.attr.headerBackground, 
		android.R.attr.itemBackground, 
		android.R.attr.itemIconDisabledAlpha, 
		android.R.attr.showMetadataInPreview };
	public static final int[] styleAttrs16 = {
		android.R.attr.maxWidth, 
		android.R.attr.inputType, 
		android.R.attr.imeOptions, 
		2130772058, 
		2130772059 };
	public static final int[] styleAttrs17 = {
		android.R.attr.gravity, 
		android.R.attr.dropDownSelector, 
		android.R.attr.popupBackground, 
		android.R.attr.dropDownWidth, 
		android.R.attr.dropDownHorizontalOffset, 
		android.R.attr.dropDownVerticalOffset, 
		2130772049, 
		2130772050, 
		2130772051, 
		2130772052 };
	public static final int[] styleAttrs18 = {
		android.R.attr.src };
	public static final int[] styleAttrs19 = {
		2130772039, 
		2130772040, 
		2130772041, 
		2130772042, 
		2130772043, 
		2130772044 };
	/**
	 * One platform attribute followed by two literal ids.
	 */
	public static final int[] styleAttrs20 = {
		android.R.attr.focusable, 
		2130772024, 
		2130772025 };
	/**
	 * Same ids as styleAttrs10: horizontal and vertical spacing of com.evrivo.widget.FlowLayout.
	 */
	public static final int[] FlowLayout = {
		R.attr.horizontalSpacing, 
		R.attr.verticalSpacing };
	/**
	 * Same ids as styleAttrs11: marker flag and decoration width of a FlowLayout child.
	 */
	public static final int[] FlowLayout_LayoutParams = {
		R.attr.layout_marker, 
		R.attr.layout_decorationWidth };
	// @formatter:on
}
