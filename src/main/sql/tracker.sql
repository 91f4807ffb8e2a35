CREATE TABLE users (name TEXT, email TEXT, password TEXT, phone TEXT, lat TEXT DEFAULT '', loong TEXT DEFAULT '');
CREATE TABLE groups (group_name TEXT, group_key TEXT);
CREATE TABLE members (group_key TEXT, email TEXT);
