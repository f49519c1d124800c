package com.ralralia.amc.common.utils;

import cn.hutool.extra.pinyin.PinyinUtil;

/**
 * 汉字转拼音, 小写, 其他字符原样保留: firstLetters 为 true 时只取每字首字母(如"注册成功"得 zccg), 否则全拼
 */
public class ChineseSpellConverter {

	public static String getSpell(String chinese, boolean firstLetters) {
		if (chinese == null) {
			return null;
		}
		String spell = firstLetters ? PinyinUtil.getFirstLetter(chinese, "") : PinyinUtil.getPinyin(chinese, "");
		return spell.toLowerCase();
	}
}
