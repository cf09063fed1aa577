-- Sample rows: two cities, six restaurants, menus, promotions, lists. Ids are fixed; dates are relative to today.
INSERT INTO commondb.city VALUES (1, 'Asia/Dubai'), (2, 'Europe/London');
INSERT INTO commondb.neighborhood VALUES (10, 1, 'Dubai Marina', 'Marina', NULL), (11, 1, 'JBR', 'JBR', 10),
  (12, 1, 'Al Sufouh', 'Sufouh', 14), (13, 1, 'Deira', 'Deira', NULL), (14, 1, 'Old Dubai', 'Old', NULL),
  (20, 2, 'Soho', 'Soho', NULL);
INSERT INTO commondb.client VALUES (100), (101);
INSERT INTO commondb.person VALUES (500);
INSERT INTO commondb.currency VALUES (1);
INSERT INTO commondb.venue (venue_id, name, short_name, neighborhood_id, client_id, type, active, create_timestamp) VALUES
  (1, 'Sushi Bar', 'sushi-bar', 10, 100, 'REST', 1, '2026-01-05'), (2, 'Pasta Sugo', 'pasta-sugo', 11, 100, 'REST', 1, '2026-01-04'),
  (3, 'Curry House', 'curry-house', 12, 101, 'REST', 1, '2026-01-03'), (4, 'Sunset Grill', 'sunset-grill', 10, 100, 'REST', 0, '2026-01-02'),
  (5, 'Fusion Kitchen', 'fusion-kitchen', 10, 101, 'REST', 1, '2026-01-01'), (6, 'London Sushi', 'london-sushi', 20, 101, 'REST', 1, '2026-01-01'),
  (7, 'Taco Stand', 'taco-stand', 13, 101, 'REST', 1, '2025-12-31');
INSERT INTO contentdb.place (venue_id, latitude, longitude, non_guaranteed, web_order, rating_avg, clean_url, create_timestamp) VALUES
  (1, 25.080, 55.140, 0, 5, 4.5, 'sushi-bar-marina', '2026-01-05 10:00:00'),
  (2, 25.078, 55.135, 0, 3, 3.0, 'pasta-sugo-jbr', '2026-01-04 10:00:00'),
  (3, 25.197, 55.274, 0, 9, 4.0, 'curry-house-sufouh', '2026-01-03 10:00:00'),
  (4, 25.080, 55.140, 0, 1, 1.0, 'sunset-grill-marina', '2026-01-02 10:00:00'),
  (5, 25.081, 55.141, 1, 1, 5.0, 'fusion-kitchen-marina', '2026-01-01 10:00:00'),
  (6, 51.513, -0.136, 0, 1, 4.0, 'london-sushi-soho', '2026-01-01 10:00:00'),
  (7, 25.270, 55.300, 0, 0, 2.0, 'taco-stand-deira', '2025-12-31 10:00:00');
INSERT INTO contentdb.restaurant VALUES (1, 'Ken', NULL, NULL, '$$'), (2, NULL, NULL, NULL, '$$$'),
  (3, NULL, NULL, NULL, '$'), (4, NULL, NULL, NULL, '$'), (5, NULL, NULL, NULL, '$$'), (6, NULL, NULL, NULL, '$$'),
  (7, NULL, NULL, NULL, '$');
INSERT INTO contentdb.cuisine VALUES (1, 'Sushi'), (2, 'Italian'), (3, 'Indian'), (4, 'Fusion'), (5, 'Mexican'), (6, 'Grill');
INSERT INTO contentdb.restaurant_cuisine VALUES (1, 1), (1, 4), (2, 2), (3, 3), (4, 6), (5, 1), (5, 4), (6, 1), (7, 5);
INSERT INTO contentdb.dining_style VALUES (1, 'Casual'), (2, 'Fine Dining'), (3, 'Upscale Casual');
INSERT INTO contentdb.restaurant_dining VALUES (1, 1), (2, 2), (3, 3);
INSERT INTO contentdb.feature VALUES (1, 'Wifi'), (2, 'Terrace'), (3, 'Parking'), (4, 'Live Music');
INSERT INTO contentdb.place_feature VALUES (1, 1), (1, 2), (2, 1), (3, 3), (5, 1), (5, 2), (7, 4);
INSERT INTO contentdb.place_image VALUES (900, 1, 0), (901, 1, 1), (902, 2, 0);
INSERT INTO contentdb.menu VALUES (1, 1, 'Dinner', 1, 1), (2, 1, 'Lunch', 0, 1);
INSERT INTO contentdb.section VALUES (1, 1, 'Starters', 2), (2, 1, 'Mains', 1);
INSERT INTO contentdb.dish VALUES (1, 2, 2), (2, 2, 1), (3, 1, 1);
INSERT INTO contentdb.promotion (promotion_id, venue_id, type, title, summary, description, image_id, web_order, promo_code,
  active, temporal_rule, corporate_exclusive, update_timestamp) VALUES
  (1, 1, 'OFFER', 'Happy Hour', 's', 'd', NULL, 2, 'SAVE10', 1, '<temporalRule><startTime>17:00:00</startTime><endTime>20:00:00</endTime><lastDate>2099-12-31</lastDate></temporalRule>', 0, '2026-03-01 00:00:00'),
  (2, 2, 'EVENT', 'Jazz Night', 's', 'd', 77, 1, NULL, 1, '<temporalRule><startTime>20:00:00</startTime><endTime>23:00:00</endTime><lastDate>2099-12-31</lastDate></temporalRule>', 0, '2026-03-02 00:00:00'),
  (3, 3, 'OFFER', 'Partner Deal', 's', 'd', NULL, 0, NULL, 1, '<temporalRule><startTime>12:00:00</startTime><endTime>15:00:00</endTime><lastDate>2099-12-31</lastDate></temporalRule>', 1, '2026-03-03 00:00:00'),
  (4, 1, 'OFFER', 'Old Offer', 's', 'd', NULL, 0, NULL, 0, '<temporalRule><startTime>12:00:00</startTime><endTime>15:00:00</endTime><lastDate>2099-12-31</lastDate></temporalRule>', 0, '2026-03-04 00:00:00'),
  (5, 5, 'OFFER', 'Expired Deal', 's', 'd', NULL, 0, 'OLD', 1, '<temporalRule><startTime>12:00:00</startTime><endTime>15:00:00</endTime><lastDate>2020-01-31</lastDate></temporalRule>', 0, '2026-03-05 00:00:00');
INSERT INTO contentdb.promotion_schedule (promotion_id, date) VALUES (1, CURDATE() + INTERVAL 2 DAY), (1, CURDATE() + INTERVAL 3 DAY),
  (2, CURDATE() + INTERVAL 2 DAY), (3, CURDATE() + INTERVAL 2 DAY), (4, CURDATE() + INTERVAL 2 DAY), (5, CURDATE() - INTERVAL 5 DAY);
INSERT INTO commondb.visit (venue_id, arrival, status) VALUES (3, NOW() - INTERVAL 1 DAY, 'DEPARTED'),
  (3, NOW() - INTERVAL 2 DAY, 'DEPARTED'), (1, NOW() - INTERVAL 1 DAY, 'DEPARTED'), (2, NOW() - INTERVAL 1 DAY, 'SEATED'),
  (2, NOW() - INTERVAL 90 DAY, 'DEPARTED');
INSERT INTO contentdb.venue_property VALUES (1, 'menu_url', 'm1', 'PUBLIC'), (1, 'phone', 'p1', 'PUBLIC'),
  (2, 'menu_url', 'm2', 'INTERNAL'), (3, 'menu_url', 'm3', 'PUBLIC');
INSERT INTO contentdb.place_manager VALUES (1, 500);
INSERT INTO contentdb.place_group VALUES (1, 'Marina Group');
INSERT INTO contentdb.place_group_link VALUES (1, 1), (1, 2);
INSERT INTO contentdb.place_list VALUES (1, 'Best Sushi', 'best-sushi', 1, 1, '2026-01-01 00:00:00'),
  (2, 'Date Night', 'date-night', 1, 1, '2026-02-01 00:00:00'), (3, 'Hidden', 'hidden', 1, 0, '2026-03-01 00:00:00');
INSERT INTO contentdb.place_list_entry VALUES (1, 1, 'REST'), (2, 1, 'REST'), (3, 2, 'PROM'), (4, 2, 'PROM');
INSERT INTO contentdb.restaurant_list_entry VALUES (1, 1), (2, 4);
INSERT INTO contentdb.promotion_list_entry VALUES (3, 1), (4, 4);
INSERT INTO translationdb.translations (trans_id, trans_row_identifier, trans_bean, trans_property, trans_language, trans_value) VALUES
  (1, 2, 'com.ro.lib.content.entity.PlaceEntity', 'name', 'ar', 'Alif'), (2, 1, 'com.ro.lib.content.entity.PlaceEntity', 'name', 'ar', 'Beh'),
  (3, 3, 'com.ro.lib.content.entity.PlaceEntity', 'name', 'en', 'Curry');
