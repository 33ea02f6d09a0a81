/*
 * Gives each table an enum whose constants carry the exact column string, read back through
 * getFieldName(). Code that builds queries or reads cursors can name a column through a constant
 * instead of typing a literal. Each constant is spelled the same as its string, but only the
 * string reaches the database. A constant can therefore be renamed freely, while a changed string
 * must match the column as declared.
 */
package com.ralsavik.growmark.fsadjuvants.database;

/**
 * Column names of the MixTank_DB and weather_db tables, one enum per table. Cursor column lookups
 * are case-sensitive, so each name must be spelled exactly as the column is declared.
 */
public class DatabaseConsts {

    /**
     * Its MixSheetId and MixingOrderId strings are spelled exactly as in MixSheetFields and
     * MixingOrderProductMap.
     */
    public enum SprayLogFields {
        SprayLogId("SprayLogId"), SprayLogName("SprayLogName"), SprayLogCreatedDate("SprayLogCreatedDate"), StartTime("StartTime"),
        StopTime("StopTime"), LastStartTime("LastStartTime"), Intervals("Intervals"), Duration("Duration"), Latitude("Latitude"),
        Longitude("Longitude"), WindDirection("WindDirection"), WindSpeed("WindSpeed"), Temperature("Temperature"),
        Condition("Condition"), Notes("Notes"), MixSheetId("MixSheetId"), MixingOrderId("MixingOrderId");

        /**
         * The column string, set once per constant by the private constructor and never changed.
         */
        private final String fieldName;

        /**
         * Returns the string given at declaration rather than name(); the two are equal here, but
         * only this value is the column's spelling.
         */
        public String getFieldName() {
            return this.fieldName;
        }

        private SprayLogFields(String fieldName) {
            this.fieldName = fieldName;
        }
    }

    /**
     * IsDelete and CreatedDate are declared here and again in MixingOrderFields, with the same
     * strings, so either enum reaches a column of that name in its own table.
     */
    public enum MixSheetFields {
        MixSheetId("MixSheetId"), MixSheetName("MixSheetName"), MixingOrderId("MixingOrderId"), FieldSize("FieldSize"),
        FieldSizeUnit("FieldSizeUnit"), SprayVolume("SprayVolume"), SprayVolumeUnit("SprayVolumeUnit"), TankSize("TankSize"),
        TankSizeUnit("TankSizeUnit"), CreatedDate("CreatedDate"), IsDelete("IsDelete");

        private final String fieldName;

        public String getFieldName() {
            return this.fieldName;
        }

        private MixSheetFields(String fieldName) {
            this.fieldName = fieldName;
        }
    }

    /**
     * The id column is spelled MixingOrderID with a capital D, while SprayLogFields and
     * MixingOrderProductMap spell MixingOrderId; each string matches its own table, so one cannot
     * stand in for the other in a lookup.
     */
    public enum MixingOrderFields {
        MixingOrderID("MixingOrderID"), MixingOrderIDOnServer("MixingOrderIDOnServer"), MixingOrderName("MixingOrderName"),
        CreatedDate("CreatedDate"), PrecautionCount("PrecautionCount"), IsDelete("IsDelete");

        private final String fieldName;

        public String getFieldName() {
            return this.fieldName;
        }

        private MixingOrderFields(String fieldName) {
            this.fieldName = fieldName;
        }
    }

    public enum ProductFields {
        // ProductId is also read from MixingOrderProductMap rows, so it shares that column's spelling.
        ProductId("ProductId"), ProductName("ProductName"), FormulationOrder("FormulationOrder"), CategoryName("CategoryName");

        private final String fieldName;

        public String getFieldName() {
            return this.fieldName;
        }

        private ProductFields(String fieldName) {
            this.fieldName = fieldName;
        }
    }

    /**
     * MixSheetId and ProductId keep the spellings used in MixSheetFields and ProductFields;
     * Quantity, Unit and AreaVolume are columns of this table alone.
     */
    public enum MixSheetProductMap {
        MixSheetId("MixSheetId"), ProductId("ProductId"), Quantity("Quantity"), Unit("Unit"), AreaVolume("AreaVolume");

        private final String fieldName;

        public String getFieldName() {
            return this.fieldName;
        }

        private MixSheetProductMap(String fieldName) {
            this.fieldName = fieldName;
        }
    }

    /**
     * Uses MixingOrderId with a lower-case d, unlike MixingOrderFields.MixingOrderID.
     */
    public enum MixingOrderProductMap {
        MixingOrderId("MixingOrderId"), ProductId("ProductId");

        private final String fieldName;

        public String getFieldName() {
            return this.fieldName;
        }

        private MixingOrderProductMap(String fieldName) {
            this.fieldName = fieldName;
        }
    }

    /**
     * weather_db table wind_direction: a compass point for each range of degrees.
     */
    public enum WINDDIRECTIONFIELDS {
        /**
         * LowerRange and UpperRange bound the range of degrees, and WindAbbreviation is the
         * compass point for that range.
         */
        LowerRange("LowerRange"), UpperRange("UpperRange"), WindAbbreviation("WindAbbreviation");

        private final String fieldName;

        public String getFieldName() {
            return this.fieldName;
        }

        private WINDDIRECTIONFIELDS(String fieldName) {
            this.fieldName = fieldName;
        }
    }

    /**
     * weather_db table weather_condition: the text for each icon code of the weather service.
     */
    public enum WEATHERCONDITIONFIELDS {
        IconCode("IconCode"), IconDescription("IconDescription");

        private final String fieldName;

        public String getFieldName() {
            return this.fieldName;
        }

        private WEATHERCONDITIONFIELDS(String fieldName) {
            this.fieldName = fieldName;
        }
    }
}
