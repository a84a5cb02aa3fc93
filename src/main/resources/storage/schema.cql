CREATE KEYSPACE IF NOT EXISTS KEYSPACE_NAME
    WITH replication = {'class': 'SimpleStrategy', 'replication_factor': 1};

CREATE TABLE IF NOT EXISTS KEYSPACE_NAME.activity (
    key_high bigint,
    key_low bigint,
    day bigint,
    value blob,
    PRIMARY KEY ((key_high, key_low), day)
);
