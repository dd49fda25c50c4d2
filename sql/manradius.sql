-- Schema of the Mannet VPN accounts: the columns that RadiusAccountJdbcDAO reads and joins on.
CREATE DATABASE IF NOT EXISTS manradius;
USE manradius;

-- reply attributes shared by a group of accounts: one Name=Value a line
CREATE TABLE IF NOT EXISTS nibs_packets (
    gid INT NOT NULL PRIMARY KEY,
    other_params TEXT
);

CREATE TABLE IF NOT EXISTS nibs_users (
    user VARCHAR(64) NOT NULL PRIMARY KEY,
    password VARCHAR(128) NOT NULL,
    framed_ip VARCHAR(15),
    framed_mask VARCHAR(15),
    gid INT NOT NULL
);
