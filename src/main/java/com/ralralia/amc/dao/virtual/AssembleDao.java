/*
 * Reads assemble records for a node code and toggles their status. findById fetches by key with
 * HQL, the two list methods run native SQL mapped back to Assemble, and sooRegulationById flips
 * status while stamping manager name and time.
 */
package com.ralralia.amc.dao.virtual;

import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.virtual.Assemble;

import java.util.Date;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.springframework.stereotype.Repository;

@Repository
public class AssembleDao extends HibernateBaseDao<Assemble, Integer> {

	@Override
	protected Class<Assemble> getEntityClass() {
		return Assemble.class;
	}
 
	public Assemble findById(Integer id){
		// Returns the first match, or null when none exists, instead of throwing.
		String hql ="from Assemble where id=:id";
		Query q = getSession().createQuery(hql);
		q.setParameter("id", id);
		List<Assemble> list = q.list();
		if(list != null && list.size()>0){
			return list.get(0);
		}
		return null;
	}
	
	public List<Assemble> listRecordByCode(String nodeCode){
		// Only status 1 rows, smallest virtual_quantity first.
		String sql = "SELECT * FROM sv_assemble  where node_code=:nodeCode and status=1  order by virtual_quantity asc ";
		SQLQuery query = getSession().createSQLQuery(sql);
		query.setParameter("nodeCode", nodeCode);
		query.addEntity(Assemble.class);
		return query.list();
	}
	
	public List<Assemble> listMainRecordByCode(String nodeCode){
		// All statuses for the node; higher status first, then newest creation_time first within
		// each status.
		String sql = "SELECT * FROM sv_assemble  where node_code=:nodeCode " +
				" order by status desc ,creation_time desc ";
		SQLQuery query = getSession().createSQLQuery(sql);
		query.setParameter("nodeCode", nodeCode);
		query.addEntity(Assemble.class);
		return query.list();
	}
	
	/*
	 * 修改状态
	 */
	public void sooRegulationById(Integer id,Integer status,String name,java.util.Date date){
		// creationTime is overwritten with the given date on every toggle.
		String hql="update Assemble set status=:status,managerName=:name,creationTime=:date where id=:id";
		Query q = getSession().createQuery(hql);
		q.setParameter("id", id);
		q.setParameter("name", name);
		q.setParameter("date", date);
		// Status 1 becomes 0, and any other value becomes 1, e.g. 0 or 2 both give 1; status must
		// not be null, since the comparison unboxes it.
		if(status==1){
			q.setParameter("status", 0);
		}else{
			q.setParameter("status", 1);
		}
		q.executeUpdate();
	}
	

}
