/*
 * Represents one shelf entry with its title, path, cover, intro, type, version and flag. Sorting
 * uses ascending sortTime, while equals and hashCode use only id. Two items with the same sortTime
 * therefore compare as 0 even when their ids differ, and a sorted set keeps only one of them.
 */
package app.bookmeta;

import java.io.Serializable;

public class ShelfItem implements Serializable, Comparable<ShelfItem> {
	public PeriodGoods group;
	public int id;
	public String title;
	// 路径
	public String path;
	// 排序时间
	public long sortTime;
	public int type;
	// 简介
	public String intro;
	// 封面
	public String cover;
	public ContentItem category;
	public int order;
	public int version;
	public int flag;

	public ShelfItem(int id, final String title, final String path, final long sortTime, final int type, final String intro, final String cover, final ContentItem category, final int order, final int version, final int flag, final PeriodGoods group) {
		this.group = group;
		this.id = id;
		this.title = title;
		this.path = path;
		this.sortTime = sortTime;
		this.type = type;
		this.intro = intro;
		this.cover = cover;
		this.category = category;
		this.order = order;
		this.version = version;
		this.flag = flag;
	}

	/**
	 * Static form of isTypeOneOrTwo for a bare type value.
	 */
	public static boolean isSimpleType(final int type) {
		return type == 1 || type == 2;
	}

	public static boolean isTypeTwenty(final int flag) {
		return flag == 20;
	}

	/**
	 * Long.compare cannot overflow, unlike subtracting two long times and casting the result.
	 */
	@Override
	public int compareTo(final ShelfItem o) {
		// 比较 sortTime（long型）与另一对象的 sortTime
		return Long.compare(sortTime, o.sortTime);
	}

	public boolean isTypeOne() {
		return type == 1;
	}

	public boolean isTypeOneOrTwo() {
		return type == 1 || type == 2;
	}

	public boolean isTypeFortyThree() {
		return type == 43;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) return true;
		if (o == null || ShelfItem.class != o.getClass()) return false;

		ShelfItem dataBean = (ShelfItem) o;

		return id == dataBean.id;
	}

	@Override
	public int hashCode() {
		return id;
	}

	public boolean isTypeFive() {
		return type == 5;
	}

	public boolean isTypeTwo() {
		return type == 2;
	}

	public boolean isTypeThree() {
		return type == 3;
	}

	public boolean isTypeFour() {
		return type == 4;
	}

	/**
	 * Tests the type field against 20, not flag; the static isTypeTwenty compares whatever value
	 * it is given.
	 */
	public boolean isTypeTwentyFlag() {
		return this.type == 20;
	}
}
