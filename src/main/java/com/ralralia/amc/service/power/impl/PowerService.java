/*
 * Implements the power-area service by handing each call to PowerDao, except member lookups, which
 * consult PowerOrderDao first. Write methods print any DAO exception and rethrow it wrapped in a
 * RuntimeException. The class-level @Transactional therefore sees an unchecked exception and rolls
 * back. Read methods return DAO results as they come.
 */
package com.ralralia.amc.service.power.impl;

import com.ralralia.amc.dao.order.PowerOrderDao;
import com.ralralia.amc.dao.power.PowerDao;
import com.ralralia.amc.model.order.PowerOrder;
import com.ralralia.amc.model.power.Power;
import com.ralralia.amc.service.power.IPowerService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class PowerService implements IPowerService {
	@Resource
	private PowerDao powerDao;
	@Resource
	private PowerOrderDao powerOrderDao;

	@Override
	public void addPower(Power powerBean) {
		try {
			
			powerDao.save(powerBean);
		} catch (Exception e) {
			e.printStackTrace();
			// Rethrowing as unchecked lets Spring's transaction roll back the save; by default a
			// checked exception would not trigger that rollback.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void updatePower(Power powerBean) {
		try {
			powerDao.update(powerBean);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	@Override
	public void deletePower(int id) {
		try {
			
			powerDao.delete(id);
		
		} catch (Exception e) {
			
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	@Override
	public void deletePower(Power powerBean) {
		try {
			powerDao.delete(powerBean);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

	}

	@Override
	public Power findById(int id) {
		return powerDao.getPower(id);
	}

	@Override
	public List<Power> listAll() {
		return powerDao.listAll();
	}

	@Override
	public Power findByMemberId(Integer memberId) {
		// A member with an active power order gets that order's power. Without one, the method
		// falls back to the power flagged isDefault = 1, the same lookup findDefaultPower uses.
		PowerOrder powerOrder=powerOrderDao.findActivePowerOrderByMemberId(memberId);
		Power power=null;
		if(powerOrder==null){
			power=powerDao.findUniqueByProperty("isDefault", 1);
		}else{
			power=powerDao.get(powerOrder.getPowerId());
		}
		
		return power;
	}

	@Override
	public List<Power> listByType(Integer type) {
		// A null type means no filter, so every power is returned instead of querying for type =
		// null.
		if(type == null){
			return this.listAll();
		}
		return powerDao.findByProperty("type", type);
	}

	@Override
	public Power findDefaultPower() {
		return powerDao.findUniqueByProperty("isDefault", 1);
	}

	@Override
	public List<Power> listByIsopenAndtype(Integer status, Integer type) {
		return powerDao.listByIsopenAndtype(status, type);
	}

}
