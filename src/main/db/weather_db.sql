-- weather_db: read-only lookups for the weather observation service (SqliteDataManager through
-- WeatherDBManager). Built into the asset weather_db by sqlite3.
CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata VALUES ('en_US');

-- The compass point for a wind direction in degrees: 16 points of 22.5 degrees, N on both sides
-- of 0. A value on a boundary takes the first row that holds it.
CREATE TABLE wind_direction (LowerRange REAL, UpperRange REAL, WindAbbreviation TEXT);
INSERT INTO wind_direction VALUES (0, 11.25, 'N');
INSERT INTO wind_direction VALUES (11.25, 33.75, 'NNE');
INSERT INTO wind_direction VALUES (33.75, 56.25, 'NE');
INSERT INTO wind_direction VALUES (56.25, 78.75, 'ENE');
INSERT INTO wind_direction VALUES (78.75, 101.25, 'E');
INSERT INTO wind_direction VALUES (101.25, 123.75, 'ESE');
INSERT INTO wind_direction VALUES (123.75, 146.25, 'SE');
INSERT INTO wind_direction VALUES (146.25, 168.75, 'SSE');
INSERT INTO wind_direction VALUES (168.75, 191.25, 'S');
INSERT INTO wind_direction VALUES (191.25, 213.75, 'SSW');
INSERT INTO wind_direction VALUES (213.75, 236.25, 'SW');
INSERT INTO wind_direction VALUES (236.25, 258.75, 'WSW');
INSERT INTO wind_direction VALUES (258.75, 281.25, 'W');
INSERT INTO wind_direction VALUES (281.25, 303.75, 'WNW');
INSERT INTO wind_direction VALUES (303.75, 326.25, 'NW');
INSERT INTO wind_direction VALUES (326.25, 348.75, 'NNW');
INSERT INTO wind_direction VALUES (348.75, 360, 'N');

-- The text for each icon code the weather service sends.
CREATE TABLE weather_condition (IconCode INTEGER, IconDescription TEXT);
INSERT INTO weather_condition VALUES (0, 'Sunny');
INSERT INTO weather_condition VALUES (1, 'Mostly Sunny');
INSERT INTO weather_condition VALUES (2, 'Partly Cloudy');
INSERT INTO weather_condition VALUES (3, 'Mostly Cloudy');
INSERT INTO weather_condition VALUES (4, 'Cloudy');
INSERT INTO weather_condition VALUES (5, 'Fog');
INSERT INTO weather_condition VALUES (6, 'Drizzle');
INSERT INTO weather_condition VALUES (7, 'Light Rain');
INSERT INTO weather_condition VALUES (8, 'Rain');
INSERT INTO weather_condition VALUES (9, 'Thunderstorms');
INSERT INTO weather_condition VALUES (10, 'Snow');
INSERT INTO weather_condition VALUES (11, 'Sleet');
INSERT INTO weather_condition VALUES (12, 'Windy');
