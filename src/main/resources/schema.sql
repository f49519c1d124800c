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
-- The storage settings (Qiniu, FTP, private cloud, MMS; setting type 1) and the platform's buckets,
-- which no endpoint makes; added when missing.
CREATE TABLE IF NOT EXISTS sv_system_setting (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  creation_time DATETIME(6),
  modification_time DATETIME(6),
  setting_key VARCHAR(255),
  setting_type INT,
  setting_value VARCHAR(255)
) DEFAULT CHARSET = utf8mb4;
CREATE TABLE IF NOT EXISTS sv_qiniu_bucket (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  creation_time DATETIME(6),
  modification_time DATETIME(6),
  bucket_name VARCHAR(255),
  bucket_url VARCHAR(255),
  comment VARCHAR(255)
) DEFAULT CHARSET = utf8mb4;
INSERT INTO sv_system_setting (setting_key, setting_value, setting_type, creation_time)
SELECT s.k, s.v, 1, NOW() FROM (
 SELECT 'publicKey' k, 'amc-access-key' v UNION ALL SELECT 'privateKey', 'amc-secret-key'
 UNION ALL SELECT 'transcodeTeamName', 'amc-pipeline' UNION ALL SELECT 'targetVideoType', 'mp4'
 UNION ALL SELECT 'targetAudioType', 'm4a' UNION ALL SELECT 'audioBitRate', '128k'
 UNION ALL SELECT 'samplingRate', '44100' UNION ALL SELECT 'audiotrack', '2'
 UNION ALL SELECT 'frameRate', '25' UNION ALL SELECT 'videoCodeRate', '1000k'
 UNION ALL SELECT 'videoTranscodeProject', 'libx264' UNION ALL SELECT 'audioTranscodeProject', 'libfdk_aac'
 UNION ALL SELECT 'videoWidth', '1280' UNION ALL SELECT 'videoHeight', '720'
 UNION ALL SELECT 'sliceDuration', '5' UNION ALL SELECT 'normalScrrenshotTime', '1'
 UNION ALL SELECT 'ftpHostIp', '127.0.0.1' UNION ALL SELECT 'ftpHostPort', '2121'
 UNION ALL SELECT 'ftpUserName', 'amc' UNION ALL SELECT 'ftpPassword', 'amc'
 UNION ALL SELECT 'ftpImageStorePath', '/images/' UNION ALL SELECT 'ftpVideoStorePath', '/videos/'
 UNION ALL SELECT 'ftpImageAccessUrl', 'http://127.0.0.1:18080/ftp/images/'
 UNION ALL SELECT 'ftpVideoAccessUrl', 'http://127.0.0.1:18080/ftp/videos/'
 UNION ALL SELECT 'httpIp', '127.0.0.1' UNION ALL SELECT 'httpPort', '18080'
 UNION ALL SELECT 'httpApplicationName', 'privateCloud' UNION ALL SELECT 'httpAccessUrl', 'http://127.0.0.1:18080/ftp/'
 UNION ALL SELECT 'httpImagePublishPoint', 'images' UNION ALL SELECT 'httpVideoPublishPoint', 'videos'
 UNION ALL SELECT 'httpImageStoragePath', '/images/' UNION ALL SELECT 'mmsUserName', 'amc'
 UNION ALL SELECT 'screenshotTime', '1' UNION ALL SELECT 'shotWidth', '480' UNION ALL SELECT 'shotHeight', '360'
 UNION ALL SELECT 'catalogId', '1' UNION ALL SELECT 'catalogName', 'amc'
) s WHERE NOT EXISTS (SELECT 1 FROM sv_system_setting t WHERE t.setting_key = s.k AND t.setting_type = 1);
INSERT INTO sv_qiniu_bucket (bucket_name, bucket_url, comment, creation_time)
SELECT s.b, CONCAT('http://127.0.0.1:18080/qiniu/file/', s.b, '/'), 'platform', NOW() FROM (
 SELECT 'amc-free' b UNION ALL SELECT 'amc-vip'
) s WHERE NOT EXISTS (SELECT 1 FROM sv_qiniu_bucket t WHERE t.bucket_name = s.b);
-- A signed Alipay order string is longer than the 255 characters that an earlier start gave ali_orderinfo.
ALTER TABLE IF EXISTS sv_flowers_log MODIFY COLUMN IF EXISTS ali_orderinfo TEXT;
ALTER TABLE IF EXISTS sv_donation_log MODIFY COLUMN IF EXISTS ali_orderinfo TEXT;
