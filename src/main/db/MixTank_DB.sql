-- MixTank_DB: the app's own data (SqliteDataManager, column names from DatabaseConsts) and the old
-- Parcel store of PreservedObject. Built into the asset MixTank_DB by sqlite3.
-- Dates are TEXT "yyyy MM dd - KK:mm a"; IsDelete is 0 or 1; a MixSheetId of 0 means no sheet.
PRAGMA user_version=1;

CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE MixingOrder (
    MixingOrderID INTEGER PRIMARY KEY AUTOINCREMENT,
    MixingOrderIDOnServer INTEGER DEFAULT 0,
    MixingOrderName TEXT,
    CreatedDate TEXT,
    PrecautionCount INTEGER DEFAULT 0,
    IsDelete INTEGER DEFAULT 0
);

-- One row per product of each saved mix, so a ProductId repeats across mixes (no UNIQUE key).
CREATE TABLE Product (
    ProductId INTEGER,
    ProductName TEXT,
    FormulationOrder INTEGER,
    CategoryName TEXT
);

CREATE TABLE MixingOrderProductMap (
    MixingOrderId INTEGER,
    ProductId INTEGER
);

CREATE TABLE MixSheet (
    MixSheetId INTEGER PRIMARY KEY AUTOINCREMENT,
    MixSheetName TEXT,
    MixingOrderId INTEGER,
    FieldSize REAL,
    FieldSizeUnit TEXT,
    SprayVolume REAL,
    SprayVolumeUnit TEXT,
    TankSize REAL,
    TankSizeUnit TEXT,
    CreatedDate TEXT,
    IsDelete INTEGER DEFAULT 0
);

CREATE TABLE MixSheetProductMap (
    MixSheetId INTEGER,
    ProductId INTEGER,
    Quantity REAL,
    Unit TEXT,
    AreaVolume TEXT
);

-- SprayLogName holds the location name.
CREATE TABLE SprayLog (
    SprayLogId INTEGER PRIMARY KEY AUTOINCREMENT,
    SprayLogName TEXT,
    SprayLogCreatedDate TEXT,
    StartTime TEXT,
    StopTime TEXT,
    LastStartTime TEXT,
    Intervals INTEGER DEFAULT 0,
    Duration INTEGER DEFAULT 0,
    Latitude REAL DEFAULT 0,
    Longitude REAL DEFAULT 0,
    WindDirection TEXT,
    WindSpeed TEXT,
    Temperature TEXT,
    Condition TEXT,
    Notes TEXT,
    MixSheetId INTEGER DEFAULT 0,
    MixingOrderId INTEGER
);

-- PreservedObject's store (favourite products, recipes and spray logs of the old app).
CREATE TABLE preserveobject (key TEXT, value BLOB, time_stamp INTEGER);
