/*
 * Holds one operation log entry keyed by a Spring Data String id, with the acting user's id, name
 * and role, the ip, module, type, description and time.
 */
package com.ralralia.amc.model.platform;

import java.io.Serializable;
import java.util.Date;
import lombok.Getter;
import lombok.Setter;
import org.springframework.data.annotation.Id;

@Getter
@Setter
public class OperatingLog implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	private String id;
	private Integer userId;
	private String userName;
	private Integer role;
	private String code;
	private String ip;
	private String module;
	private String type;
	private String description;
	private Date creationTime;
}
