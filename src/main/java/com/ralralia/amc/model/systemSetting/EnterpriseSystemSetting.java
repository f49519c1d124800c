/*
 * JPA entity in sv_enterprise_system_setting storing one key and value setting for an enterprise
 * code; the value column is declared as text to hold long values.
 */
package com.ralralia.amc.model.systemSetting;

import com.ralralia.amc.model.BaseEntity;
import java.io.Serializable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
@Table(name = "sv_enterprise_system_setting")
public class EnterpriseSystemSetting extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	@Column(name = "code")
	private String code;
	/**
	 * The entity does not enforce one row per code and key.
	 */
	@Column(name = "setting_key")
	private String settingKey;
	@Column(name = "setting_value", columnDefinition = "text")
	private String settingValue;
}
