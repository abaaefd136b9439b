CREATE TABLE Response_tbl (ID TEXT, Title TEXT, MetaDataID TEXT, Comment TEXT, Tafsir TEXT, CategoryID TEXT,
    ParentID INTEGER, LanguageID TEXT, TypeInfo TEXT, TableName TEXT, Pavaragi TEXT);
CREATE TABLE Response_archive (id INTEGER PRIMARY KEY, content TEXT);
CREATE TABLE Tracking_Code_tbl (ID INTEGER PRIMARY KEY, Tracking_Code TEXT, Date TEXT, Questions TEXT, Email TEXT,
    Subject TEXT, Response TEXT);
