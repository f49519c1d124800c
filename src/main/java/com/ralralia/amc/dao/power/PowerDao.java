/*
 * Reads Power rows through the inherited find helper, which runs a Finder holding HQL and its
 * named parameters. Each method builds one query and returns either the list or its first row,
 * with null when nothing matches.
 */
package com.ralralia.amc.dao.power;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.power.Power;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Dao - 权限
 */
@Repository
public class PowerDao extends HibernateBaseDao<Power, Integer>{

	@Override
	protected Class<Power> getEntityClass() {
		return Power.class;
	}
	/**
	 * 获取所有权限
	 * @return
	 */
	public List<Power> listAll(){
		// Sorts newest first by creationTime and applies no filter, so closed and default powers
		// are included.
		Finder f = Finder.create("from Power order by creationTime desc");
		return find(f);
	}
	
	/**
	 * 获取默认权限
	 * @return
	 */
	public Power getDefaultPower(){
		String hql = " from Power p where p.isDefault =1 ";
		Finder f = Finder.create(hql);
		List<Power> list = find(f);
		// Several rows may have isDefault = 1, and the query has no ordering, so the database
		// decides which of them comes first.
		if(list != null && list.size()>0){
			return list.get(0);
		}
		return null;
	}

	/**
	 * 根据配置是否开启 和 权限类型查询列表
	 * @param status 是否开启  -1表示所有检索
	 * @param type 权限类型  1系统权限  2会员权限  其他值表示所有检索
	 * @return
	 */
	public List<Power> listByIsopenAndtype(Integer status, Integer type) {
		// "1=1" lets each optional filter begin with " and". For example, status -1 with type 3
		// adds neither filter and returns every power.
		Finder f = Finder.create("from Power p where 1=1");
		if(status != -1){
			f.append(" and p.isOpen=:isOpen");
			f.setParam("isOpen", status);
		}
		if(type == 1 || type==2){
			f.append(" and p.type=:type");
			f.setParam("type", type);
		}
		f.append(" order by p.modificationTime desc,p.creationTime desc");
		return find(f);
	}
	/**
	 * 根据id返回对象
	 * @param id
	 * @return
	 */
	public Power getPower(Integer id) {
		String hql = "from Power  where id=:id";
		Finder finder = Finder.create(hql);
		finder.setParam("id",id);
		List<Power>list = find(finder);
		if(list.size() >0){
			return list.get(0);
		}
		return null;
	}
}
