-- Tables that two mappings share, made before Hibernate's schema update: the extension values of
-- apply forms and apply members are written both as the ext value entities (own id) and as the
-- extValue maps of ApplyForm and ApplyMember (rows without id), so id is filled by the database.
CREATE TABLE IF NOT EXISTS sv_apply_form_ext_value (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  apply_form_id INT NOT NULL,
  field_uuid VARCHAR(255) NOT NULL,
  field_value TEXT,
  KEY (apply_form_id)
) DEFAULT CHARSET = utf8mb4;
CREATE TABLE IF NOT EXISTS sv_apply_member_ext_value (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  apply_member_id INT NOT NULL,
  field_uuid VARCHAR(255) NOT NULL,
  field_value TEXT,
  KEY (apply_member_id)
) DEFAULT CHARSET = utf8mb4;
