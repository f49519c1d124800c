/*
 * Transactional service for union administrators. CRUD calls and the login-name lookup are passed
 * to the DAO. deleteQuantity is the only method with its own logic.
 */
package com.ralralia.amc.service.platform.impl;

import com.ralralia.amc.dao.platform.UnionAdminDao;
import com.ralralia.amc.model.platform.UnionAdmin;
import com.ralralia.amc.service.platform.IUnionAdminService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 联盟管理员服务类
 */
@Service
@Transactional
public class UnionAdminService implements IUnionAdminService{
	@Resource
	private UnionAdminDao unionAdminDao;

	@Override
	public List<UnionAdmin> listAll() {
		return unionAdminDao.listAll();
	}

	@Override
	public UnionAdmin findById(Integer id) {
		return unionAdminDao.get(id);
	}

	@Override
	public UnionAdmin update(UnionAdmin unionAdmin) {
		return unionAdminDao.update(unionAdmin);
	}

	@Override
	public void save(UnionAdmin unionAdmin) {
		unionAdminDao.save(unionAdmin);
	}

	@Override
	public void delete(Integer id) {
		unionAdminDao.delete(id);
	}

	/**
	 * 查找管理员是否存在
	 */
	@Override
	public UnionAdmin findUnionAdmin(String userName) {		
		// Matches the given user name against the loginName property and expects at most one row.
		return unionAdminDao.findUniqueByProperty("loginName", userName);
	}
	/**
	 * 批量删除
	 * @param ids
	 */
	@Override
	public void deleteQuantity(String ids) {
		// ids must be plain comma-separated integers. "3,5" deletes 3, then 5. Spaces, as in "3,
		// 5", and an empty string make Integer.valueOf throw.
		String[] idStr = ids.split(",");
		for (String id : idStr) {
			// An exception partway through the loop rolls the class-level transaction back by
			// default, so the earlier deletes in the batch are undone as well.
			unionAdminDao.delete(Integer.valueOf(id));
		}
	}

}
