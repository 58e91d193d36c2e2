/*
 * Turns Chinese text into toneless lowercase pinyin through one shared, lazily created pinyin4j
 * output format.
 */
package com.vellero.airpurifier.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音: lower-case pinyin without tones (pinyin4j); other characters are kept as they are.
 */
public class CharacterParser {

    /**
     * Created on first use; getInstance is synchronized so concurrent first calls still make only
     * one.
     */
    private static CharacterParser sInstance;

    private final HanyuPinyinOutputFormat mFormat = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        mFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        mFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, e.g. 女 gives nv.
        mFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static synchronized CharacterParser getInstance() {
        if (sInstance == null) {
            sInstance = new CharacterParser();
        }
        return sInstance;
    }

    /**
     * 汉字串转拼音, e.g. "北京" gives "beijing".
     */
    public String getSelling(String chinese) {
        try {
            // The empty separator joins syllables directly, and true keeps characters that have no
            // pinyin in place.
            return PinyinHelper.toHanYuPinyinString(chinese, mFormat, "", true);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // Only a contradictory format can fail, and the input is then returned unchanged.
            return chinese;
        }
    }
}
