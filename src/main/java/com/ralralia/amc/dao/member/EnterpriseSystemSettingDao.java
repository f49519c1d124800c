/*
 * Reads company-level system settings identified by a company code and a setting key. Two methods
 * return every matching row, either for a key and code pair or for all keys of one code, while
 * findEnterpriseSystemSetting runs the pair query and keeps only its first row. The pair methods
 * take their arguments in opposite orders: key then code for the list, code then key for the
 * single lookup.
 */
package com.ralralia.amc.dao.member;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.systemSetting.EnterpriseSystemSetting;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class EnterpriseSystemSettingDao extends HibernateBaseDao<EnterpriseSystemSetting, Integer>{

	@Override
	protected Class<EnterpriseSystemSetting> getEntityClass() {
		return EnterpriseSystemSetting.class;
	}
	
	/**
	 * 根据settingKey以及code查询系统设置列表
	 * @param key 键
	 * @param code 公司code
	 * @return 系统设置列表
	 */
	public List<EnterpriseSystemSetting> listEnterpriseSystemSetting(String key,String code){
		String hql = " from EnterpriseSystemSetting where settingKey = :settingKey and code= :code ";
        Finder f = Finder.create(hql);
        f.setParam("settingKey",key);
        f.setParam("code",code);
		return find(f);
	}
	/** 根据code查询系统设置列表
	 * @param code 公司code
	 * @return
	 */
	public List<EnterpriseSystemSetting> listEnterpriseSystemSettings(String code){
		String hql = " from EnterpriseSystemSetting where code= :code";
        Finder f = Finder.create(hql);
        f.setParam("code",code);
		return find(f);
	}
	
	/**
	 *根据code 以及 settingKey 查询对象
	 * @param code    公司codde
	 * @param key     键
	 * @return EnterpriseSystemSetting 系统设置对象
	 */
	public EnterpriseSystemSetting findEnterpriseSystemSetting(String code,String key){
		String  hql = " from EnterpriseSystemSetting where code= :code and settingKey= :settingKey";
        Finder f = Finder.create(hql);
        f.setParam("code",code);
        f.setParam("settingKey",key);
        List<EnterpriseSystemSetting> list = find(f);
        // The query has no ordering, so when several rows share the code and key, the one chosen
        // is whichever the database returns first; null means none exists.
        if(list != null && list.size()>0){
       	 return list.get(0);
        }
        return null;
        
    }

}
