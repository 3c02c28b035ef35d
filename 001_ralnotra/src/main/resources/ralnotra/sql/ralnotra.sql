-- Tables read and written by the ralnotra library over the JDBC Connection handed to CstPanel
-- (PostgreSQL). Safe to run again: every object is created only when missing.

-- Diagram store (ralnotra.datastore.DlgDataStore, CstDataStore).
-- kind is the ordinal of CstDataStore.Kind: 0 DIAGRAM, 1 FOLDER, 2 SEARCHER, 3 SHAREDFOLDER.
-- parent_id is the id of the folder holding the row, 0 for the root of the store.
CREATE SCHEMA IF NOT EXISTS cstdiagram;

CREATE TABLE IF NOT EXISTS cstdiagram.datastore (
    id            bigserial    PRIMARY KEY,
    name          varchar(255) NOT NULL,
    kind          smallint     NOT NULL DEFAULT 0,
    parent_id     bigint       NOT NULL DEFAULT 0,
    client_id     bigint       NOT NULL DEFAULT 0,
    client_edrpou varchar(255) NOT NULL DEFAULT '',
    client_name   varchar(1000) NOT NULL DEFAULT '',
    create_date   timestamp    NOT NULL DEFAULT now(),
    change_date   timestamp    NOT NULL DEFAULT now(),
    user_name     varchar(255) NOT NULL DEFAULT '',
    data_content  text         NOT NULL DEFAULT ''
);

CREATE INDEX IF NOT EXISTS datastore_parent_idx ON cstdiagram.datastore (parent_id, kind);

-- History of the register of legal entities (ralnotra.geoedr.EdrDataDB, GeoEdr diagrams).
-- A record is in force from datecreat (inclusive) to datelose (exclusive); actual = 1 marks the
-- current record of an entity.
CREATE SCHEMA IF NOT EXISTS edrexe;

CREATE TABLE IF NOT EXISTS edrexe.uo_hist (
    idrec     bigserial PRIMARY KEY,
    edrpou    varchar(20)   NOT NULL,
    name      varchar(2000),
    shortname varchar(1000),
    address   varchar(2000),
    manager   varchar(1000),
    kved      varchar(2000),
    state     varchar(255),
    datecreat timestamp,
    datelose  timestamp,
    actual    integer NOT NULL DEFAULT 0
);

CREATE INDEX IF NOT EXISTS uo_hist_edrpou_idx ON edrexe.uo_hist (edrpou);

-- Founder and beneficiary lines; kbv orders the lines of one record (higher first).
CREATE TABLE IF NOT EXISTS edrexe.founders_hist (
    idtxtf       bigserial PRIMARY KEY,
    text_founder text,
    kbv          integer NOT NULL DEFAULT 0,
    datecreat    timestamp,
    datelose     timestamp
);

-- Links of register records to their founder lines.
CREATE TABLE IF NOT EXISTS edrexe.relation_uo_txtf (
    idrec  bigint NOT NULL,
    idtxtf bigint NOT NULL,
    PRIMARY KEY (idrec, idtxtf)
);
