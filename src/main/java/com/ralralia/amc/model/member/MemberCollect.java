/*
 * Holds one collect record keyed by a Spring Data String id rather than a JPA table row.
 */
package com.ralralia.amc.model.member;

import java.io.Serializable;
import java.util.Date;
import lombok.Getter;
import lombok.Setter;
import org.springframework.data.annotation.Id;

@Getter
@Setter
public class MemberCollect implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	private String id;
	private String memberId;
	private String deviceId;
	private Integer contentId;
	private Integer contentType;
	private Integer isSpecial;
	private Date creationTime;
	private Integer rId;

	/**
	 * Hand-written so the property name stays rId; Lombok skips its own getRId because a method
	 * with that name, ignoring case, already exists.
	 */
	public Integer getrId() {
		return rId;
	}

	public void setrId(Integer rId) {
		this.rId = rId;
	}
}
