/*
 * Stores and reads enterprise settings, treating the setting key plus code as the identity of a
 * setting. Saving updates the first matching row or inserts a new one. The single-value lookup
 * turns a missing setting into an empty string.
 */
package com.ralralia.amc.service.member.impl;

import com.ralralia.amc.dao.member.EnterpriseSystemSettingDao;
import com.ralralia.amc.model.systemSetting.EnterpriseSystemSetting;
import com.ralralia.amc.service.member.IEnterpriseSystemSettingService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class EnterpriseSystemSettingService implements
    IEnterpriseSystemSettingService {

  @Resource
  private EnterpriseSystemSettingDao enterpriseSystemSettingDao;

  @Override
  public void saveOrUpdateEnterpriseSystemSetting(
      EnterpriseSystemSetting ess) {
    List<EnterpriseSystemSetting> list = enterpriseSystemSettingDao
        .listEnterpriseSystemSetting(ess.getSettingKey(), ess.getCode());
    // When a match exists, the stored row is changed rather than ess. Only key, value and code are
    // copied, so ess's own id and creation time are ignored.
    if (list != null && list.size() > 0) {
      EnterpriseSystemSetting enterpriseSystemSetting = list.get(0);
      enterpriseSystemSetting.setModificationTime(new Date());
      enterpriseSystemSetting.setSettingKey(ess.getSettingKey());
      enterpriseSystemSetting.setSettingValue(ess.getSettingValue());
      enterpriseSystemSetting.setCode(ess.getCode());
      enterpriseSystemSettingDao.update(enterpriseSystemSetting);
    } else {
      ess.setCreationTime(new Date());
      ess.setModificationTime(new Date());
      enterpriseSystemSettingDao.save(ess);
    }
  }

  @Override
  public List<EnterpriseSystemSetting> listEnterpriseSystemSettings(
      String code) {
    return enterpriseSystemSettingDao.listEnterpriseSystemSettings(code);
  }

  /**
   * Note the argument order: code first, then key, passed in that order to the DAO. A missing row
   * yields "", so callers cannot tell it apart from a stored empty value.
   */
  @Override
  public String getValueBykeyAndCode(String code, String key) {
    EnterpriseSystemSetting enterpriseSystemSetting = enterpriseSystemSettingDao
        .findEnterpriseSystemSetting(code, key);
    if (enterpriseSystemSetting != null) {
      return enterpriseSystemSetting.getSettingValue();
    }
    return "";
  }
}
