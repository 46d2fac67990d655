/*
 * Stores display settings, radio selections, a string list and numbered texts in
 * SharedPreferences. Most settings use their own private preferences file named the same as their
 * key, while the string list shares one file, EnvironDataList. Every setter writes with commit,
 * which blocks until the value is saved. Getters fall back to fixed defaults when nothing is
 * stored.
 */
package com.vallelia.fkfvg.c;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class PrefsStore {
	/**
	 * 添加方向的SharePreference
	 */
	public static int getDirection(Context context) {
		// MODE_PRIVATE limits each file to this app.
		SharedPreferences settings = context.getSharedPreferences("Dircention",
				Context.MODE_PRIVATE);
		return settings.getInt("Dircention", 0);
	}

	public static void setDirection(Context context, int Direction) {
		SharedPreferences settings = context.getSharedPreferences("Dircention",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("Dircention", Direction).commit();
	}

	/**
	 * 添加背景颜色的SharePreference
	 */
	public static String getBackgroundColor(Context context) {
		SharedPreferences settings = context.getSharedPreferences("Impression",
				Context.MODE_PRIVATE);
		// The color is kept as a string, "#000000" by default, and returned unchanged for the
		// caller to parse.
		return settings.getString("Impression", "#000000");
	}

	public static void setBackgroundColor(Context context, String color) {
		SharedPreferences settings = context.getSharedPreferences("Impression",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("Impression", color).commit();
	}

	/***
	 * 添加字体颜色的sharepreference
	 */
	public static String getTextColor(Context context) {
		SharedPreferences settings = context.getSharedPreferences("Textcolor",
				Context.MODE_PRIVATE);
		// The white default pairs with the black background default, giving white on black until
		// either is changed.
		return settings.getString("Textcolor", "#ffffff");
	}

	public static void setTextColor(Context context, String textcolor) {
		SharedPreferences settings = context.getSharedPreferences("Textcolor",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("Textcolor", textcolor).commit();
	}

	/***
	 * 添加速度的sharepreference
	 */
	public static int getSpeed(Context context) {
		SharedPreferences settings = context.getSharedPreferences("Speed",
				Context.MODE_PRIVATE);
		// Speed is a plain int with default 20. Nothing here checks its range, so any saved int is
		// returned as is.
		return settings.getInt("Speed", 20);
	}

	public static void setSpeed(Context context, int speed) {
		SharedPreferences settings = context.getSharedPreferences("Speed",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("Speed", speed).commit();
	}

	/***
	 * 添加文字大小的sharepreference
	 */
	public static float getWordSize(Context context) {
		SharedPreferences settings = context.getSharedPreferences("Wordsize",
				Context.MODE_PRIVATE);
		return settings.getFloat("Wordsize", 400);
	}

	/**
	 * Takes an int but stores it with putFloat, because getWordSize reads the key with getFloat.
	 * For example, 36 is read back as 36.0f.
	 */
	public static void setWordSize(Context context, int wordSize) {
		SharedPreferences settings = context.getSharedPreferences("Wordsize",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putFloat("Wordsize", wordSize).commit();
	}

	/***
	 * 添加文字内容的sharepreference
	 */
	public static String getText(Context context) {
		SharedPreferences settings = context.getSharedPreferences("Text",
				Context.MODE_PRIVATE);
		return settings.getString("Text", "LED弹幕,请在下方输入框输入内容");
	}

	public static void setText(Context context, String word) {
		SharedPreferences settings = context.getSharedPreferences("Text",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Saving null removes the key, so getText then returns the default text again.
		editor.putString("Text", word).commit();
	}

	/***
	 * 添加单选框的RadioGroup方向的选中项
	 */
	public static int getRadioDirectionId(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				"RadioDircentionID", Context.MODE_PRIVATE);
		// Radio selections are stored apart from the values they pick, so setRadioSpeedId does not
		// change getSpeed. Callers save each one separately. Defaults are 1, 15, 3, 18 and 5.
		return settings.getInt("RadioDircentionID", 1);
	}

	public static void setRadioDirectionId(Context context, int directionId) {
		SharedPreferences settings = context.getSharedPreferences(
				"RadioDircentionID", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("RadioDircentionID", directionId).commit();
	}

	/***
	 * 添加单选框的RadioGroup背景颜色的选中项
	 */
	public static int getRadioBackgroundColorId(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				"RadioImpressionID", Context.MODE_PRIVATE);
		return settings.getInt("RadioImpressionID", 15);
	}

	public static void setRadioBackgroundColorId(Context context, int backgroundColorId) {
		SharedPreferences settings = context.getSharedPreferences(
				"RadioImpressionID", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("RadioImpressionID", backgroundColorId).commit();
	}

	/***
	 * 添加单选框的RadioGroup速度的选中项
	 */
	public static int getRadioSpeedId(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				"RadioRadioSpeedID", Context.MODE_PRIVATE);
		return settings.getInt("RadioRadioSpeedID", 3);
	}

	public static void setRadioSpeedId(Context context, int speedId) {
		SharedPreferences settings = context.getSharedPreferences(
				"RadioRadioSpeedID", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("RadioRadioSpeedID", speedId).commit();
	}

	/***
	 * 添加单选框的RadioGroup文字大小的选中项
	 */
	public static void setRadioWordSize(Context context, int wordSizeId) {
		SharedPreferences settings = context.getSharedPreferences(
				"RadioWordsize", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("RadioWordsize", wordSizeId).commit();
	}

	public static int getRadioWordSize(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				"RadioWordsize", Context.MODE_PRIVATE);
		return settings.getInt("RadioWordsize", 18);
	}

	/***
	 * 添加单选框的RadioGroup文字颜色的选中项
	 */
	public static void setRadioTextColorId(Context context, int textColorId) {
		SharedPreferences settings = context.getSharedPreferences(
				"RadioTextcolorID", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("RadioTextcolorID", textColorId).commit();
	}

	public static int getRadioTextColorId(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				"RadioTextcolorID", Context.MODE_PRIVATE);
		return settings.getInt("RadioTextcolorID", 5);
	}

	/**
	 * 保存OverIndex的值
	 */

	public static void setOverIndex(Context context, int Index) {
		SharedPreferences settings = context.getSharedPreferences("OverIndex",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("OverIndex", Index).commit();
	}

	public static int getOverIndex(Context context) {
		SharedPreferences settings = context.getSharedPreferences("OverIndex",
				Context.MODE_PRIVATE);
		// Returns 0 until setOverIndex stores a value, and any int is accepted.
		return settings.getInt("OverIndex", 0);
	}

	/**
	 * Writes the list as a count under EnvironNums plus one item_<i> entry per element, all in one
	 * commit. For example, ["a","b"] stores EnvironNums=2, item_0="a" and item_1="b". Keys left
	 * from a longer earlier list stay stored but are never read, because loadDataList stops at the
	 * count.
	 */
	public static void saveDataList(Context context, List<String> list) {
		SharedPreferences settings = context.getSharedPreferences(
				"EnvironDataList", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("EnvironNums", list.size());
		for (int i = 0; i < list.size(); i++) {
			editor.putString("item_" + i, list.get(i));
		}
		editor.commit();
	}

	/***
	 * 读取存储的字符串列表
	 * 
	 * @param context 上下文
	 * @return 保存的列表
	 */
	public static List<String> loadDataList(Context context) {
		// Builds a new list on each call, so changes to the result do not touch stored data until
		// saveDataList runs.
		List<String> list = new ArrayList<String>();
		list.clear();
		SharedPreferences settings = context.getSharedPreferences(
				"EnvironDataList", Context.MODE_PRIVATE);
		int size = settings.getInt("EnvironNums", 0);
		for (int i = 0; i < size; i++) {
			// An item key missing below the stored count is added as null, so the list keeps its
			// counted length.
			list.add(settings.getString("item_" + i, null));
		}

		return list;
	}

	/***
	 * 读取第i条保存的弹幕
	 * 
	 * @param context 上下文
	 * @param i 序号
	 * @return 弹幕内容，没有时为空字符串
	 */
	public static String getTextByIndex(Context context, int i) {
		// Each index gets its own file and key, "Text" plus i, so 3 gives "Text3". These never
		// clash with the plain "Text" key used by getText.
		SharedPreferences share = context.getSharedPreferences("Text" + i,
				Context.MODE_PRIVATE);
		return share.getString("Text" + i, "");
	}

	/***
	 * 保存第i条弹幕
	 * 
	 * @param context 上下文
	 * @param text 弹幕内容
	 * @param i 序号
	 */
	public static void setTextByIndex(Context context, String text, int i) {
		SharedPreferences share = context.getSharedPreferences("Text" + i,
				Context.MODE_PRIVATE);
		// Overwrites any earlier text at the same index.
		share.edit().putString("Text" + i, text).commit();
	}

	/**
	 * Returns a boxed Boolean that is false until setSaveTen stores a value.
	 */
	public static Boolean getSaveTen(Context context) {
		SharedPreferences share = context.getSharedPreferences("isSaveTen",
				Context.MODE_PRIVATE);
		return share.getBoolean("isSaveTen", false);
	}

	public static void setSaveTen(Context context, Boolean isSaveTen) {
		SharedPreferences share = context.getSharedPreferences("isSaveTen",
				Context.MODE_PRIVATE);
		// putBoolean unboxes isSaveTen, so passing null throws NullPointerException.
		share.edit().putBoolean("isSaveTen", isSaveTen).commit();
	}

}
