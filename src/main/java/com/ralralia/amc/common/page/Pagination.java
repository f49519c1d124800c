/*
 * Carries one page of results with the figures a pager needs. pageNo counts from zero, as
 * HibernateBaseDao fills it.
 */
package com.ralralia.amc.common.page;

import java.util.List;

/**
 * One page of a query: the zero-based page number, the page size, the count of all rows and the rows
 * of this page.
 */
public class Pagination {

	private Integer pageNo;
	private Integer pageSize;
	private int totalCount;
	private List<?> list;

	public Pagination() {
	}

	public Pagination(Integer pageNo, Integer pageSize, int totalCount) {
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		this.totalCount = totalCount;
	}

	public Pagination(Integer pageNo, Integer pageSize, int totalCount, List<?> list) {
		this(pageNo, pageSize, totalCount);
		this.list = list;
	}

	public int getTotalPage() {
		if (pageSize == null || pageSize <= 0) {
			return totalCount > 0 ? 1 : 0;
		}
		// This is ceiling division: 21 rows at 10 per page give (21 + 9) / 10 = 3 pages. Without a
		// positive page size, everything is one page, or none when there are no rows.
		return (totalCount + pageSize - 1) / pageSize;
	}

	public Integer getPageNo() {
		return pageNo;
	}

	public void setPageNo(Integer pageNo) {
		this.pageNo = pageNo;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public List<?> getList() {
		return list;
	}

	public void setList(List<?> list) {
		this.list = list;
	}
}
