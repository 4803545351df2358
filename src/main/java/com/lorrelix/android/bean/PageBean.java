/*
 * A Vector holding one page of rows plus paging counters (total rows, page size, 1-based current
 * page) and a free-form extension map.
 */
package com.lorrelix.android.bean;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class PageBean<T> extends Vector<T> {

	private int totalRow;
	private int pageSize = 10;
	private int currentPage;
	private Map<String, Object> extendMap = new HashMap<String, Object>();

	@Override
	public String toString() {
		return "PageBean[page:" + getCurrentPage() + "/" + getTotalPage() + " total:" + getTotalRow() + " size:" + getPageSize();
	}

	public int getTotalPage() {
		// Ceiling division with a minimum of one page: 25 rows at size 10 give 3, 0 rows give 1;
		// pageSize must be non-zero.
		return totalRow == 0 ? 1 : totalRow % pageSize == 0 ? totalRow / pageSize : totalRow / pageSize + 1;
	}

	public int getStartRow() {
		// Row numbers are 1-based and not clipped to totalRow: page 3 at size 10 spans 21 to 30
		// even with 25 rows.
		return (currentPage - 1) * pageSize + 1;
	}

	public int getEndRow() {
		return currentPage * pageSize;
	}

	public int getNextPage() {
		// Clamped to the last page, as getPrevPage is clamped to 1.
		return ((currentPage + 1) < getTotalPage()) ? currentPage + 1 : getTotalPage();
	}

	public int getPrevPage() {
		return ((currentPage - 1) > 1) ? currentPage - 1 : 1;
	}

	public int getTotalRow() {
		return totalRow;
	}

	public void setTotalRow(int totalRow) {
		this.totalRow = totalRow;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	/** 用于保存一些扩展信息 **/
	public void setExtendMap(Map<String, Object> extendMap) {
		this.extendMap = extendMap;
	}

	/** 用于获取保存的一些扩展信息 **/
	public Map<String, Object> getExtendMap() {
		return extendMap;
	}

	public void putExtendInfo(String key, Object value) {
		extendMap.put(key, value);
	}

	public Object getExtendInfo(String key) {
		return extendMap.get(key);
	}
}
