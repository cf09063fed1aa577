-- The content databases: every table and column that the mappings and queries use.
CREATE DATABASE IF NOT EXISTS commondb;
CREATE DATABASE IF NOT EXISTS contentdb;
CREATE DATABASE IF NOT EXISTS translationdb;

CREATE TABLE commondb.city (
  city_id INT PRIMARY KEY,
  date_time_zone VARCHAR(64)
);

CREATE TABLE commondb.neighborhood (
  neighborhood_id INT PRIMARY KEY,
  city_id INT,
  display_name VARCHAR(255),
  short_name VARCHAR(255),
  parent_neighborhood_id INT
);

CREATE TABLE commondb.client (client_id BIGINT PRIMARY KEY);

CREATE TABLE commondb.person (person_id BIGINT PRIMARY KEY);

CREATE TABLE commondb.currency (currency_id INT PRIMARY KEY);

CREATE TABLE commondb.venue (
  venue_id BIGINT PRIMARY KEY,
  name VARCHAR(255),
  short_name VARCHAR(255),
  neighborhood_id INT,
  client_id BIGINT,
  type VARCHAR(20),
  active BOOLEAN NOT NULL DEFAULT FALSE,
  update_timestamp TIMESTAMP NULL DEFAULT NULL,
  create_timestamp TIMESTAMP NULL DEFAULT NULL
);

CREATE TABLE commondb.visit (
  visit_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  venue_id BIGINT,
  arrival DATETIME,
  status VARCHAR(20)
);

CREATE TABLE contentdb.place (
  venue_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  operating_hours VARCHAR(255),
  online_reservations BIGINT NOT NULL DEFAULT 0,
  online_users BIGINT NOT NULL DEFAULT 0,
  review_count BIGINT NOT NULL DEFAULT 0,
  rating_avg DOUBLE NOT NULL DEFAULT 0,
  longitude FLOAT,
  latitude FLOAT,
  non_guaranteed BOOLEAN NOT NULL DEFAULT FALSE,
  web_order INT NOT NULL DEFAULT 0,
  headline TINYTEXT,
  about TEXT,
  website VARCHAR(255),
  facebook VARCHAR(255),
  twitter VARCHAR(255),
  foursquare VARCHAR(255),
  pinterest VARCHAR(255),
  instagram VARCHAR(255),
  youtube VARCHAR(255),
  clean_url VARCHAR(255),
  update_timestamp TIMESTAMP NULL DEFAULT NULL,
  create_timestamp TIMESTAMP NULL DEFAULT NULL
);

CREATE TABLE contentdb.restaurant (
  venue_id BIGINT PRIMARY KEY,
  chef VARCHAR(255),
  dress_code VARCHAR(255),
  entertainment VARCHAR(255),
  price_range VARCHAR(20)
);

CREATE TABLE contentdb.payment_options (venue_id BIGINT, payment_type VARCHAR(64));

CREATE TABLE contentdb.feature (feature_id INT PRIMARY KEY, name VARCHAR(255));

CREATE TABLE contentdb.place_feature (venue_id BIGINT, feature_id INT);

CREATE TABLE contentdb.cuisine (cuisine_id INT PRIMARY KEY, name VARCHAR(255));

CREATE TABLE contentdb.restaurant_cuisine (venue_id BIGINT, cuisine_id INT);

CREATE TABLE contentdb.dining_style (dining_id INT PRIMARY KEY, name VARCHAR(255));

CREATE TABLE contentdb.restaurant_dining (venue_id BIGINT, dining_id INT);

CREATE TABLE contentdb.image (image_id BIGINT AUTO_INCREMENT PRIMARY KEY);

CREATE TABLE contentdb.place_image (
  image_id BIGINT PRIMARY KEY,
  venue_id BIGINT,
  main BOOLEAN NOT NULL DEFAULT FALSE
);

CREATE TABLE contentdb.place_group (group_id BIGINT AUTO_INCREMENT PRIMARY KEY, group_name VARCHAR(255));

CREATE TABLE contentdb.place_group_link (group_id BIGINT, venue_id BIGINT);

CREATE TABLE contentdb.place_manager (
  venue_id BIGINT,
  person_id BIGINT,
  PRIMARY KEY (venue_id, person_id)
);

CREATE TABLE contentdb.venue_property (
  venue_id BIGINT,
  property_key VARCHAR(255),
  property_value VARCHAR(255),
  distribution_level VARCHAR(20),
  PRIMARY KEY (venue_id, property_key)
);

CREATE TABLE contentdb.menu (
  menu_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  venue_id BIGINT,
  menu_name VARCHAR(255),
  menu_order INT NOT NULL DEFAULT 0,
  currency_id INT
);

CREATE TABLE contentdb.section (
  section_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  menu_id BIGINT,
  section_name VARCHAR(255),
  section_order INT NOT NULL DEFAULT 0
);

CREATE TABLE contentdb.dish (
  dish_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  section_id BIGINT,
  dish_order INT NOT NULL DEFAULT 0
);

CREATE TABLE contentdb.promotion (
  promotion_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  venue_id BIGINT,
  type VARCHAR(20) DEFAULT NULL,
  title VARCHAR(100) NOT NULL,
  summary VARCHAR(300) NOT NULL,
  description TEXT NOT NULL,
  image_id BIGINT,
  web_order INT NOT NULL DEFAULT 0,
  promo_code VARCHAR(64),
  active BOOLEAN NOT NULL DEFAULT FALSE,
  temporal_rule TEXT NOT NULL,
  online_exclusive BOOLEAN NOT NULL DEFAULT FALSE,
  corporate_exclusive BOOLEAN NOT NULL DEFAULT FALSE,
  visibility VARCHAR(20),
  clean_url VARCHAR(255),
  start_time TIME,
  end_time TIME,
  min_covers INT,
  max_covers INT,
  update_timestamp TIMESTAMP NULL DEFAULT NULL,
  create_timestamp TIMESTAMP NULL DEFAULT NULL
);

CREATE TABLE contentdb.promotion_schedule (
  schedule_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  promotion_id BIGINT,
  date DATE
);

CREATE TABLE contentdb.REVINFO (
  REV INT AUTO_INCREMENT PRIMARY KEY,
  REVTSTMP BIGINT
);

CREATE TABLE contentdb.promotion_AUD (
  promotion_id BIGINT,
  REV INT,
  REVTYPE TINYINT,
  type VARCHAR(20),
  title VARCHAR(100),
  summary VARCHAR(300),
  description TEXT,
  image_id BIGINT,
  web_order INT,
  promo_code VARCHAR(64),
  active BOOLEAN,
  temporal_rule TEXT,
  online_exclusive BOOLEAN,
  corporate_exclusive BOOLEAN,
  visibility VARCHAR(20),
  clean_url VARCHAR(255),
  start_time TIME,
  end_time TIME,
  min_covers INT,
  max_covers INT,
  update_timestamp TIMESTAMP NULL DEFAULT NULL,
  create_timestamp TIMESTAMP NULL DEFAULT NULL,
  PRIMARY KEY (promotion_id, REV)
);

CREATE TABLE contentdb.place_list (
  list_id INT AUTO_INCREMENT PRIMARY KEY,
  title VARCHAR(255),
  clean_url VARCHAR(255),
  city_id INT,
  active BOOLEAN NOT NULL DEFAULT FALSE,
  create_timestamp TIMESTAMP NULL DEFAULT NULL
);

CREATE TABLE contentdb.place_list_entry (
  entry_id INT AUTO_INCREMENT PRIMARY KEY,
  list_id INT,
  entry_type VARCHAR(31)
);

CREATE TABLE contentdb.restaurant_list_entry (entry_id INT PRIMARY KEY, venue_id BIGINT);

CREATE TABLE contentdb.promotion_list_entry (entry_id INT PRIMARY KEY, promotion_id BIGINT);

CREATE TABLE translationdb.translations (
  trans_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  trans_row_identifier BIGINT,
  trans_bean VARCHAR(255),
  trans_property VARCHAR(64),
  trans_language VARCHAR(8),
  trans_value VARCHAR(255)
);
