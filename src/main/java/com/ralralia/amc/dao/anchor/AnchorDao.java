/*
 * Looks up anchors with HQL, either through the Finder helper run by the inherited find methods or
 * through Query objects on the current Hibernate session. listAnchorByParameters adds one
 * and-clause per supplied argument to a where 1=1 base and pages the result through the base
 * class. The other methods fetch an anchor by id, list anchors by category within a code, match a
 * helper account and read the lock flag.
 */
package com.ralralia.amc.dao.anchor;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.anchor.Anchor;

import java.util.Date;
import java.util.List;

import org.hibernate.Query;
import org.springframework.stereotype.Repository;

@Repository
public class AnchorDao extends HibernateBaseDao<Anchor, Integer> {

	@Override
	protected Class<Anchor> getEntityClass() {
		return Anchor.class;
	}

	/**
	 * 
	 * Description: 根据id获取anchor
	 * 
	 * 
	 */
	@SuppressWarnings("unchecked")
	public Anchor getAnchor(Integer id) {
		String hql = "from Anchor  where id=:id";
		Finder finder = Finder.create(hql);
		finder.setParam("id", id);
		List<Anchor> list = find(finder);
		if (list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	public Pagination listAnchorByParameters(Integer categoryId, String anchorName, String startDate, String endDate,
			Integer currentPage, Integer pageSize, Integer sortOrder, Integer sortType, String code) {
		Finder finder = Finder.create("from Anchor where 1=1 ");
		if (Assure.isNotNull(categoryId)) {
			finder.append(" and anchorCategoryId=:categoryId");
			finder.setParam("categoryId", categoryId);
		}
		if (Assure.isNotNull(code)) {
			finder.append(" and code=:code");
			finder.setParam("code", code);
		}
		if (Assure.isNotNull(anchorName)) {
			finder.append(" and anchorName like:anchorName");
			// The name is wrapped in % so it matches anywhere in anchorName, e.g. li becomes %li%.
			finder.setParam("anchorName", "%" + anchorName + "%");
		}
		if (Assure.isNotNull(startDate)) {
			finder.append(" and creationTime>=:startDate");
			@SuppressWarnings("deprecation")
			Date date = DateUtil.getDate(startDate);
			finder.setParam("startDate", date);

		}
		if (Assure.isNotNull(endDate)) {
			// When endDate holds only a day, appending the time moves the bound to the last second
			// of that day, so anchors created at any time on the end day still pass the <= test.
			endDate = endDate + " 23:59:59";
			finder.append(" and creationTime<=:endDate");
			@SuppressWarnings("deprecation")
			Date date = DateUtil.getDate(endDate);
			finder.setParam("endDate", date);
		}
		if (Assure.isNotNull(endDate) && Assure.isNotNull(code)) {
			finder.append(" and code=:code");
			finder.setParam("code", code);
		}
		finder.append(" order by modificationTime desc,creationTime desc");

		// currentPage and pageSize are unboxed here, so both must be non-null.
		return find(finder, currentPage.intValue(), pageSize.intValue());
	}

	@SuppressWarnings("unchecked")
	public List<Anchor> findAnchorsByCategoryId(Integer categoryId, String code) {
		String hql = "from Anchor a where a.code=:code and a.anchorCategoryId=:categoryId";
		Query q = this.getSession().createQuery(hql);
		q.setParameter("code", code);
		q.setParameter("categoryId", categoryId);
		return q.list();
	}

	@SuppressWarnings("unchecked")
	public Anchor findAnchorByParam(String account, String password, String code, Integer anchorId) {
		// Matches a helper account within a code. The password clause is added only for a
		// non-empty password, and anchorId, which must not be null, excludes that anchor unless it
		// is 0; e.g. anchorId 7 asks whether any other anchor already uses the account.
		String hql = "from Anchor a where a.code=:code and a.helperAccount=:helperAccount ";
		if (password != null && password.length() > 0) {
			hql += " and a.helperPassword=:helperPassword ";
		}
		if (anchorId.intValue() != 0) {
			hql += " and a.id!=:anchorId";
		}
		Query q = this.getSession().createQuery(hql);
		q.setParameter("code", code);
		q.setParameter("helperAccount", account);
		// Parameters are bound under the same conditions that added their clauses, because
		// Hibernate rejects a named parameter that the HQL does not contain.
		if (password != null && password.length() > 0) {
			q.setParameter("helperPassword", password);
		}
		if (anchorId.intValue() != 0) {
			q.setParameter("anchorId", anchorId);
		}

		List<Anchor> anchors = q.list();
		if (anchors != null && anchors.size() > 0) {
			return anchors.get(0);
		}
		return null;
	}

	public Integer isLocked(Integer anchorId) {
		if (anchorId != null) {
			// Returns the stored isLocked value parsed as an Integer, and 0 when anchorId is null,
			// no anchor has that id, or the stored value is null.
			String hql = "select isLocked from Anchor a where a.id=:anchorId";
			Query q = this.getSession().createQuery(hql);
			q.setParameter("anchorId", anchorId);
			if (q.uniqueResult() != null)
				return Integer.parseInt(q.uniqueResult().toString());
		}
		return 0;
	}

}
