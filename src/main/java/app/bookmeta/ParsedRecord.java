/*
 * Holds the text fields of one parsed record and, once in the constructor, turns the number, level
 * and rank texts into ints with ClickGuard.toInt; later edits to the text fields leave the int
 * fields unchanged.
 */
package app.bookmeta;

import app.util.ClickGuard;

import java.io.Serializable;

public class ParsedRecord implements Serializable {
	public String label;
	public int kindCode;
	public int subKindCode;
	public String numberText;
	public String keyText;
	public String levelText;
	public String rankText;
	public int fileSize;
	public int fileCount;
	public int fileLevel;
	public int numberValue;
	public int levelValue;
	public int rankValue;

	/**
	 * Argument order differs from field order: numberText and keyText come first and label third.
	 */
	public ParsedRecord(final String numberText, final String keyText, final String label, final int kindCode, final int subKindCode, final String levelText, final String rankText, final int fileSize, final int fileCount, final int fileLevel) {
		this.label = label;
		this.kindCode = kindCode;
		this.subKindCode = subKindCode;
		this.numberText = numberText;
		this.keyText = keyText;
		this.levelText = levelText;
		this.rankText = rankText;
		this.fileSize = fileSize;
		this.fileCount = fileCount;
		this.fileLevel = fileLevel;

		resetDefaults();
		parseNumbers();
	}

	private void resetDefaults() {
	}

	private void parseNumbers() {
		// Each int holds whatever ClickGuard.toInt returns for its text, including null or
		// non-numeric text.
		numberValue = ClickGuard.toInt(numberText);
		// keyText 的结果不保存
		ClickGuard.toInt(keyText);
		levelValue = ClickGuard.toInt(levelText);
		rankValue = ClickGuard.toInt(rankText);
	}

	public boolean isKindTwo() {
		return kindCode == 2;
	}

	public boolean isSubKindTwo() {
		return subKindCode == 2;
	}
}
//kindCode 和 subKindCode 字段，并提供了两个方法 isKindTwo() 和 isSubKindTwo()，用于判断它们是否等于 2
