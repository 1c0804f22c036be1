/*
 * Keeps the app's local SQLite store: shortlisted properties and projects, each with a child table
 * of image URLs, plus received push notifications. Most data methods bracket their work with
 * openDatabase and closeDatabase, which share one connection through a reference counter: the
 * connection opens when the count rises to 1 and closes when it falls back to 0. Writes copy DTO
 * getters into ContentValues and insert the parent row first, so its local autoincrement key can
 * tag each image row. Reads walk a cursor, rebuild DTOs, and run a second query per row to gather
 * images by that local key. Notification action codes and type flags are turned into stored
 * strings and integers on the way in, and back into codes and flags on the way out.
 */
package com.selrarex.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;

import com.selrarex.app.dtos.GeneralGcmMessage;
import com.selrarex.app.dtos.Project;
import com.selrarex.app.dtos.Property;
import com.selrarex.app.dtos.RenewalGcmMessage;
import com.selrarex.app.dtos.ReraForm;
import com.selrarex.app.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * SQLiteOpenHelper compares the file's stored version with DATABASE_VERSION to choose between
 * onCreate and onUpgrade. init hands out one shared instance so that the open counter spans every
 * caller.
 */
public class DBHelper extends SQLiteOpenHelper {
    // Database Version
    private static final int DATABASE_VERSION = 4;
    // Database Name
    private static final String DATABASE_NAME = "SelrarexDB";
    // Table for notifications
    private static final String NOTIFICATIONS_TABLE = "notifications_table";
    /**
     * One row per shortlisted property, keyed locally by shortlisted_property_id. The server-side
     * id is kept separately in the text column named by COLUMN_PROPERTY_ID.
     */
    private static final String SHORTLISTED_PROPERTY_TABLE = "shortlist_property_table";
    /**
     * Child rows of the shortlisted property table: one per image URL, linked through
     * image_property_id to the parent's local key, not to its server id.
     */
    private static final String PROPERTY_IMAGES_TABLE = "property_images_table";
    /**
     * One row per shortlisted project, keyed locally by shortlisted_project_id, with the server id
     * in a separate text column.
     */
    private static final String SHORTLISTED_PROJECT_TABLE = "shortlisted_project_table";
    /**
     * Child rows of the shortlisted project table, one per image URL, linked through
     * image_project_id to the parent's local key.
     */
    private static final String PROJECT_IMAGES_TABLE = "project_images_table";
    /*
    Notification table columns
     */
    private static final String COLUMN_NOTIFICATION_ID = "notification_id";
    private static final String COLUMN_NOTIFICATION_TITLE = "notification_title";
    private static final String COLUMN_NOTIFICATION_DESCRIPTION = "notification_description";
    private static final String COLUMN_NOTIFICATION_PROPERTY_ID = "notification_property_id";
    private static final String COLUMN_NOTIFICATION_TIMESTAMP = "notification_timestamp";
    private static final String COLUMN_NOTIFICATION_IS_READ = "notification_is_read";
    private static final String COLUMN_NOTIFICATION_PUSH_ID = "notification_push_id";
    private static final String COLUMN_NOTIFICATION_ACTION = "notification_action";
    private static final String COLUMN_NOTIFICATION_TYPE = "notification_type";
    private static final String COLUMN_SHORTLISTED_PROPERTY_ID = "shortlisted_property_id";
    /**
     * Shares the name "id" with the image tables' integer key, but in the shortlist table it is a
     * TEXT column holding the server id. The String removal overload and getShortListedIdFor match
     * on this column.
     */
    private static final String COLUMN_PROPERTY_ID = "id";
    private static final String COLUMN_PROPERTY_REFERENCE_NUMBER = "reference_number";
    private static final String COLUMN_PROPERTY_BUILDING_NAME = "building_name";
    private static final String COLUMN_PROPERTY_CARPET_AREA = "carpet_area";
    private static final String COLUMN_PROPERTY_BUILT_AREA = "built_area";
    private static final String COLUMN_PROPERTY_PROPERTY_TYPE_TEXT = "property_type_text";
    private static final String COLUMN_PROPERTY_SOURCE_NAME = "source_name";
    private static final String COLUMN_PROPERTY_PROPERTY_NAME = "property_name";
    private static final String COLUMN_PROPERTY_PRICE = "price";
    private static final String COLUMN_PROPERTY_DEPOSIT_PRICE = "deposit_price";
    private static final String COLUMN_PROPERTY_FURNISHING = "furnishing";
    private static final String COLUMN_PROPERTY_ADDRESS = "address";
    private static final String COLUMN_PROPERTY_TOTAL_ROOM = "totalRoom";
    private static final String COLUMN_PROPERTY_PARKING = "parking";
    private static final String COLUMN_PROPERTY_TITLE = "title";
    private static final String COLUMN_PROPERTY_CUSTOMER_NAME = "customer_name";
    private static final String COLUMN_PROPERTY_CUSTOMER_MOBILE = "customer_mobile";
    private static final String COLUMN_PROPERTY_CUSTOMER_EMAIL = "customer_email";
    private static final String COLUMN_PROPERTY_DESCRIPTION = "description";
    /**
     * The integer autoincrement key of the property images table. It is never read back by the
     * queries here.
     */
    private static final String COLUMN_PROPERTY_IMAGE_ID = "id";
    private static final String COLUMN_PROPERTY_IMAGE_URL = "image_url";
    /**
     * Holds the parent's shortlisted_property_id, the value db.insert returned when the property
     * row was added.
     */
    private static final String COLUMN_PROPERTY_IMAGE_PROPERTY_ID = "image_property_id";
    private static final String COLUMN_PROPERTY_TYPE_OF_SEARCH = "type_of_search";
    private static final String COLUMN_PROPERTY_LAST_UPDATE = "last_update";
    /**
     * addShortlistedProperty writes the property's parking value into this text column, and
     * getAllShortlistedProperty reads it back from here. The INTEGER parking column in the same
     * table is not written by either.
     */
    private static final String COLUMN_PROPERTY_PARKING_TEXT = "parking_text";
    /*
    Project columns
     */
    private static final String COLUMN_SHORTLISTED_PROJECT_ID = "shortlisted_project_id";
    /**
     * In the project table this "id" column is TEXT and holds the server id.
     * getShortListedIdForProjects and the String overload of removeShortlistedProject match on it.
     */
    private static final String COLUMN_PROJECT_ID = "id";
    private static final String COLUMN_PROJECT_REFERENCE_NUMBER = "reference_number";
    private static final String COLUMN_PROJECT_CARPET_AREA = "carpet_area";
    private static final String COLUMN_PROJECT_SUPER_AREA = "super_area";
    private static final String COLUMN_PROJECT_PROPERTY_TYPE_TEXT = "property_type_text";
    private static final String COLUMN_PROJECT_NAME = "project_name";
    private static final String COLUMN_PROJECT_PRICE = "price";
    private static final String COLUMN_PROJECT_BASIC_PRICE = "basic_sale_price";
    private static final String COLUMN_PROJECT_FURNISHING = "furnishing";
    private static final String COLUMN_PROJECT_ADDRESS = "address";
    private static final String COLUMN_PROJECT_TOTAL_ROOM = "totalRoom";
    private static final String COLUMN_PROJECT_PARKING = "parking";
    private static final String COLUMN_PROJECT_TITLE = "title";
    private static final String COLUMN_PROJECT_CUSTOMER_NAME = "customer_name";
    private static final String COLUMN_PROJECT_CUSTOMER_MOBILE = "customer_mobile";
    private static final String COLUMN_PROJECT_CUSTOMER_EMAIL = "customer_email";
    private static final String COLUMN_PROJECT_DESCRIPTION = "description";
    private static final String COLUMN_PROJECT_AMENITIES = "amenities";
    private static final String COLUMN_PROJECT_POSSESSION = "possession";
    private static final String COLUMN_PROJECT_SALES_REP = "sales_rep";
    private static final String COLUMN_PROJECT_IMAGE_ID = "id";
    private static final String COLUMN_PROJECT_IMAGE_URL = "image_url";
    /**
     * Holds the parent's shortlisted_project_id as returned by db.insert in addShortlistedProject.
     */
    private static final String COLUMN_PROJECT_IMAGE_PROJECT_ID = "image_project_id";
    private static final String COLUMN_PROJECT_PROPERTY_TYPE = "property_type";
    private static final String COLUMN_PROJECT_STATUS = "project_status";
    private static final String COLUMN_PROJECT_DEVELOPER = "developer";
    private static final String COLUMN_PROJECT_TYPE_OF_SEARCH = "type_of_search";
    private static final String COLUMN_PROJECT_LAST_UPDATE = "last_update";
    /**
     * Added to older databases by the version 3 upgrade step. It stores the joined text built in
     * addShortlistedProject, not a list.
     */
    private static final String COLUMN_PROJECT_RERA= "rera";
    /**
     * This column and the next three come from the version 4 upgrade step and are also declared in
     * onCreate.
     */
    private static final String COLUMN_PROJECT_SALES_REP_MOBILE="sales_rep_mobile";
    private static final String COLUMN_PROJECT_CP_HEAD_MOBILE="cp_head_mobile";
    private static final String COLUMN_PROJECT_LANDLINE="landline";
    private static final String COLUMN_PROJECT_SALES_REP_EMAIL="sales_rep_email";
    /**
     * Set once by init and returned on every later call.
     */
    private static DBHelper instance;
    /**
     * Shared connection: openDatabase assigns it when the counter goes from 0 to 1, and
     * closeDatabase closes it when the counter returns to 0.
     */
    private SQLiteDatabase mDatabase;
    /**
     * Counts openDatabase calls not yet matched by closeDatabase. It belongs to this instance, so
     * only callers that share one instance share the count.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();
    /**
     * These strings are what addNotification and setNotificationAction store in the action column,
     * mapped from codes 1 and 2 by processNotificationAction, and read back to codes by it.
     */
    private static final String NOTIFICATION_ACTION_RENEW = "notification_renew";
    private static final String NOTIFICATION_ACTION_DELETE = "notification_delete";

    /**
     * Each instance built here has its own counter and connection field; init keeps the one shared
     * instance.
     */
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Wraps the application context rather than the caller's context, so the long-lived singleton
     * does not hold a shorter-lived component. Later calls ignore their argument and return the
     * first instance.
     */
    public static DBHelper init(@NonNull Context context) {
        if (instance == null) {
            instance = new DBHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * SQLiteOpenHelper calls this only when the file has no version yet, so every column that
     * onUpgrade adds must already appear here. IF NOT EXISTS lets each statement run without
     * failing if its table is already present.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // add brief info for each saved property
        String CREATE_SHORTLIST_PROPERTIES_TABLE = "CREATE TABLE IF NOT EXISTS " + SHORTLISTED_PROPERTY_TABLE + " ( " +
                COLUMN_SHORTLISTED_PROPERTY_ID +
                " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                COLUMN_PROPERTY_ID + " TEXT, " +
                COLUMN_PROPERTY_REFERENCE_NUMBER + " TEXT," +
                COLUMN_PROJECT_PROPERTY_TYPE + " INTEGER , " +
                COLUMN_PROPERTY_BUILDING_NAME + " TEXT, " +
                COLUMN_PROPERTY_CARPET_AREA + " TEXT, " +
                COLUMN_PROPERTY_BUILT_AREA + " TEXT, " +
                COLUMN_PROPERTY_PROPERTY_TYPE_TEXT + " TEXT, " +
                COLUMN_PROPERTY_SOURCE_NAME + " TEXT, " +
                COLUMN_PROPERTY_PROPERTY_NAME + " TEXT, " +
                COLUMN_PROPERTY_PRICE + " TEXT, " +
                COLUMN_PROPERTY_DEPOSIT_PRICE + " TEXT, " +
                COLUMN_PROPERTY_FURNISHING + " TEXT, " +
                COLUMN_PROPERTY_ADDRESS + " TEXT, " +
                COLUMN_PROPERTY_TOTAL_ROOM + " TEXT, " +
                COLUMN_PROPERTY_PARKING + " INTEGER, " +
                COLUMN_PROPERTY_TITLE + " TEXT, " +
                COLUMN_PROPERTY_CUSTOMER_NAME + " TEXT, " +
                COLUMN_PROPERTY_CUSTOMER_MOBILE + " TEXT, " +
                COLUMN_PROPERTY_DESCRIPTION + " TEXT, " +
                COLUMN_PROPERTY_TYPE_OF_SEARCH + " TEXT, " +
                COLUMN_PROPERTY_CUSTOMER_EMAIL + " TEXT, " +
                COLUMN_PROPERTY_LAST_UPDATE + " TEXT, " +
                COLUMN_PROPERTY_PARKING_TEXT + " TEXT " +
                ")";
        // The property type column is named through COLUMN_PROJECT_PROPERTY_TYPE. Writes and reads
        // of shortlisted properties use that same constant, so they agree on the name
        // "property_type".
        db.execSQL(CREATE_SHORTLIST_PROPERTIES_TABLE);
        // The foreign key ties each image to the parent's local key. SQLite enforces it only when
        // foreign-key checking is switched on for the connection, which no code here does, so
        // removal deletes images explicitly.
        String CREATE_PROPERTY_IMAGES_TABLE = "CREATE TABLE IF NOT EXISTS " + PROPERTY_IMAGES_TABLE + " ( " +
                COLUMN_PROPERTY_IMAGE_ID +
                " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                COLUMN_PROPERTY_IMAGE_URL + " TEXT, " +
                COLUMN_PROPERTY_IMAGE_PROPERTY_ID + " INTEGER, FOREIGN KEY(" + COLUMN_PROPERTY_IMAGE_PROPERTY_ID + ")REFERENCES " + SHORTLISTED_PROPERTY_TABLE + "(" + COLUMN_SHORTLISTED_PROPERTY_ID + ")" +
                ")";
        db.execSQL(CREATE_PROPERTY_IMAGES_TABLE);
        /*
        create shortlisted project table
         */
        String CREATE_SHORTLIST_PROJECT_TABLE = "CREATE TABLE IF NOT EXISTS " + SHORTLISTED_PROJECT_TABLE + " ( " +
                COLUMN_SHORTLISTED_PROJECT_ID +
                " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                COLUMN_PROJECT_ID + " TEXT, " +
                COLUMN_PROJECT_REFERENCE_NUMBER + " TEXT, " +
                COLUMN_PROJECT_PROPERTY_TYPE + " INTEGER , " +
                COLUMN_PROJECT_CARPET_AREA + " TEXT, " +
                COLUMN_PROJECT_SUPER_AREA + " TEXT, " +
                COLUMN_PROJECT_PROPERTY_TYPE_TEXT + " TEXT, " +
                COLUMN_PROJECT_NAME + " TEXT, " +
                COLUMN_PROJECT_PRICE + " TEXT, " +
                COLUMN_PROJECT_BASIC_PRICE + " TEXT, " +
                COLUMN_PROJECT_FURNISHING + " TEXT, " +
                COLUMN_PROJECT_ADDRESS + " TEXT, " +
                COLUMN_PROJECT_TOTAL_ROOM + " TEXT, " +
                COLUMN_PROJECT_PARKING + " INTEGER, " +
                COLUMN_PROJECT_TITLE + " TEXT, " +
                COLUMN_PROJECT_CUSTOMER_NAME + " TEXT, " +
                COLUMN_PROJECT_CUSTOMER_MOBILE + " TEXT, " +
                COLUMN_PROJECT_DESCRIPTION + " TEXT, " +
                COLUMN_PROJECT_CUSTOMER_EMAIL + " TEXT, " +
                COLUMN_PROJECT_SALES_REP + " TEXT, " +
                COLUMN_PROJECT_POSSESSION + " TEXT, " +
                COLUMN_PROJECT_AMENITIES + " TEXT ," +
                COLUMN_PROJECT_DEVELOPER + " TEXT, " +
                COLUMN_PROJECT_TYPE_OF_SEARCH + " TEXT, " +
                COLUMN_PROJECT_LAST_UPDATE + " TEXT, " +
                COLUMN_PROJECT_RERA  + " TEXT, " +
                COLUMN_PROJECT_SALES_REP_MOBILE + " TEXT, " +
                COLUMN_PROJECT_CP_HEAD_MOBILE  + " TEXT, " +
                COLUMN_PROJECT_LANDLINE  + " TEXT, " +
                COLUMN_PROJECT_SALES_REP_EMAIL + " TEXT, " +
                COLUMN_PROJECT_STATUS  + " TEXT " +
                ")";
        db.execSQL(CREATE_SHORTLIST_PROJECT_TABLE);

        // Same layout as the property images table, with image_project_id pointing at
        // shortlisted_project_id.
        String CREATE_PROJECT_IMAGES_TABLE = "CREATE TABLE IF NOT EXISTS " + PROJECT_IMAGES_TABLE + " ( " +
                COLUMN_PROJECT_IMAGE_ID +
                " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                COLUMN_PROJECT_IMAGE_URL + " TEXT, " +
                COLUMN_PROJECT_IMAGE_PROJECT_ID + " INTEGER, FOREIGN KEY(" + COLUMN_PROJECT_IMAGE_PROJECT_ID + ")REFERENCES " + SHORTLISTED_PROJECT_TABLE + "(" + COLUMN_SHORTLISTED_PROJECT_ID + ")" +
                ")";
        db.execSQL(CREATE_PROJECT_IMAGES_TABLE);
        /*
        create notification table
         */
        String CREATE_NOTIFICATIONS_TABLE = "CREATE TABLE IF NOT EXISTS " + NOTIFICATIONS_TABLE + " ( " +
                COLUMN_NOTIFICATION_ID +
                " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                COLUMN_NOTIFICATION_TITLE + " TEXT, " +
                COLUMN_NOTIFICATION_DESCRIPTION + " TEXT, " +
                COLUMN_NOTIFICATION_PROPERTY_ID + " TEXT, " +
                COLUMN_NOTIFICATION_TIMESTAMP + " INTEGER, " +
                COLUMN_NOTIFICATION_ACTION + " TEXT, " +
                COLUMN_NOTIFICATION_PUSH_ID + " TEXT, " +
                COLUMN_NOTIFICATION_TYPE + " INTEGER, " +
                COLUMN_NOTIFICATION_IS_READ + " INTEGER)";

        // clearDB repeats this exact statement when it rebuilds the table, so any change here must
        // be made there too.
        db.execSQL(CREATE_NOTIFICATIONS_TABLE);
        // Logs the notification table's CREATE statement through Logger.error each time the schema
        // is created.
        Logger.error(CREATE_NOTIFICATIONS_TABLE);
    }

    /**
     * Runs instead of onCreate when the stored version is below DATABASE_VERSION. For example, a
     * version 2 database runs both steps below, while a version 3 database runs only the second.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Steps are chosen by oldVersion, so a database runs every step above its own version, in
        // order. ALTER TABLE ADD COLUMN fails if the
        // column already exists, so each step must run at most once per database.
        if (oldVersion < 3) {
            // Existing project rows get NULL here, which getAllShortlistedProjects passes straight
            // to setRera_temp.
            db.execSQL("ALTER TABLE " + SHORTLISTED_PROJECT_TABLE + " ADD COLUMN " + COLUMN_PROJECT_RERA + " TEXT DEFAULT NULL");
            newVersion++;
        }

        if (oldVersion < 4) {
            // Adds the four contact columns that addShortlistedProject writes and
            // getAllShortlistedProjects reads. Without them, getColumnIndex would return -1 for
            // these names on an old database.
            db.execSQL("ALTER TABLE " + SHORTLISTED_PROJECT_TABLE + " ADD COLUMN " + COLUMN_PROJECT_SALES_REP_MOBILE + " TEXT DEFAULT NULL");
            db.execSQL("ALTER TABLE " + SHORTLISTED_PROJECT_TABLE + " ADD COLUMN " + COLUMN_PROJECT_CP_HEAD_MOBILE + " TEXT DEFAULT NULL");
            db.execSQL("ALTER TABLE " + SHORTLISTED_PROJECT_TABLE + " ADD COLUMN " + COLUMN_PROJECT_LANDLINE + " TEXT DEFAULT NULL");
            db.execSQL("ALTER TABLE " + SHORTLISTED_PROJECT_TABLE + " ADD COLUMN " + COLUMN_PROJECT_SALES_REP_EMAIL + " TEXT DEFAULT NULL");

        }



    }

    /**
     * Adds one property row plus one image row per URL. No check is made for a row with the same
     * server id, so shortlisting the same property twice stores two rows. Any exception is logged
     * and swallowed, so the caller gets no signal of failure.
     */
    public void addShortlistedProperty(Property property) {
        try {
            SQLiteDatabase db = this.openDatabase();
            ContentValues values = new ContentValues();
            values.put(COLUMN_PROPERTY_ID, property.getId());
            values.put(COLUMN_PROJECT_PROPERTY_TYPE, property.getPropertyType());
            values.put(COLUMN_PROPERTY_REFERENCE_NUMBER, property.getRefNumber());
            values.put(COLUMN_PROPERTY_BUILDING_NAME, property.getBuildingName());
            values.put(COLUMN_PROPERTY_CARPET_AREA, property.getCarpetArea());
            values.put(COLUMN_PROPERTY_BUILT_AREA, property.getBuiltArea());
            values.put(COLUMN_PROPERTY_PROPERTY_TYPE_TEXT, property.getPropertyTypeText());
            values.put(COLUMN_PROPERTY_SOURCE_NAME, property.getSourceName());
            values.put(COLUMN_PROPERTY_PROPERTY_NAME, property.getPropertyName());
            values.put(COLUMN_PROPERTY_PRICE, property.getPrice());
            values.put(COLUMN_PROPERTY_DEPOSIT_PRICE, property.getDepositPrice());
            values.put(COLUMN_PROPERTY_FURNISHING, property.getFurnishing());
            values.put(COLUMN_PROPERTY_ADDRESS, property.getAddress());
            values.put(COLUMN_PROPERTY_TOTAL_ROOM, property.getTotalRoom());
            values.put(COLUMN_PROPERTY_TITLE, property.getTitle());
            values.put(COLUMN_PROPERTY_CUSTOMER_NAME, property.getCustomerName());
            values.put(COLUMN_PROPERTY_CUSTOMER_MOBILE, property.getCustomerMobile());
            values.put(COLUMN_PROPERTY_CUSTOMER_EMAIL, property.getCustomerEmail());
            values.put(COLUMN_PROPERTY_DESCRIPTION, property.getDescription());
            values.put(COLUMN_PROPERTY_TYPE_OF_SEARCH, property.getTypeOfSearch());
            values.put(COLUMN_PROPERTY_PARKING_TEXT, property.getParking());
            values.put(COLUMN_PROPERTY_LAST_UPDATE, property.getLastUpdated());
            // The returned local key is the link for the image rows below, which is why the parent
            // row must be inserted first.
            long propertyId = db.insert(SHORTLISTED_PROPERTY_TABLE, null, values);
            // A null or empty image list just skips the child inserts; the property row is kept
            // either way.
            if (property.getImages() != null && property.getImages().size() > 0) {
                for (String imgUrl : property.getImages()) {
                    ContentValues imageValues = new ContentValues();
                    imageValues.put(COLUMN_PROPERTY_IMAGE_URL, imgUrl);
                    imageValues.put(COLUMN_PROPERTY_IMAGE_PROPERTY_ID, propertyId);
                    db.insert(PROPERTY_IMAGES_TABLE, null, imageValues);
                }
            }
            this.closeDatabase();
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    /**
     * Stores one project row and its image rows, in the same parent-then-children order as
     * addShortlistedProperty, with exceptions logged and swallowed.
     */
    public void addShortlistedProject(Project project, String room) {
        try {

            SQLiteDatabase db = this.openDatabase();
            ContentValues values = new ContentValues();
            values.put(COLUMN_PROJECT_ID, project.getId());
            values.put(COLUMN_PROJECT_REFERENCE_NUMBER, project.getProjectNumber());
            values.put(COLUMN_PROJECT_PROPERTY_TYPE, project.getPropertyType());
            values.put(COLUMN_PROJECT_CARPET_AREA, project.getCarpetArea());
            values.put(COLUMN_PROJECT_SUPER_AREA, project.getSuperArea());
            values.put(COLUMN_PROJECT_PROPERTY_TYPE_TEXT, project.getPropertyTypeText());
            values.put(COLUMN_PROJECT_NAME, project.getProjectName());
            values.put(COLUMN_PROJECT_PRICE, project.getPrice());
            values.put(COLUMN_PROJECT_BASIC_PRICE, project.getBasicSalePrice());
            values.put(COLUMN_PROJECT_FURNISHING, project.getFurnishing());
            values.put(COLUMN_PROJECT_ADDRESS, project.getAddress());
            values.put(COLUMN_PROJECT_TOTAL_ROOM, project.getTotalRoom());
            values.put(COLUMN_PROJECT_PARKING, project.getParking());
            values.put(COLUMN_PROJECT_TITLE, project.getTitle());
            values.put(COLUMN_PROJECT_CUSTOMER_NAME, project.getSalesRepresentative());
            values.put(COLUMN_PROJECT_CUSTOMER_MOBILE, project.getCustomerMobile());
            values.put(COLUMN_PROJECT_CUSTOMER_EMAIL, project.getCustomerEmail());
            values.put(COLUMN_PROJECT_DESCRIPTION, project.getDescription());
            values.put(COLUMN_PROJECT_AMENITIES, project.getAmenities());
            values.put(COLUMN_PROJECT_POSSESSION, project.getPossession());
            values.put(COLUMN_PROJECT_SALES_REP, project.getSalesRepresentative());
            values.put(COLUMN_PROJECT_STATUS, project.getPropertyStatus());
            values.put(COLUMN_PROJECT_DEVELOPER, project.getDeveloper());
            values.put(COLUMN_PROJECT_TYPE_OF_SEARCH, project.getTypeOfSearch());
            values.put(COLUMN_PROJECT_LAST_UPDATE, project.getLastUpdated());
            values.put(COLUMN_PROJECT_SALES_REP_MOBILE, project.getSales_rep_mobile());
            values.put(COLUMN_PROJECT_CP_HEAD_MOBILE, project.getCp_head_mobile());
            values.put(COLUMN_PROJECT_LANDLINE, project.getLandLine());
            values.put(COLUMN_PROJECT_SALES_REP_EMAIL, project.getSales_rep_email());
            // Joins the RERA form titles with ", " after an "Id : " prefix. For example, titles A1
            // and B2 give "Id : A1, B2", and an empty list gives just "Id : ". A separator is
            // added only once ids is non-empty.
            String ids = "";
            String id= "Id : ";
            // A null list throws here. The catch below logs the exception, and no project row is
            // inserted.
            for (ReraForm reraForm : project.getRera_numbers()) {
                if(ids.isEmpty()){
                    ids += reraForm.getTitle();
                }
                else {
                    ids +=", "+ reraForm.getTitle();
                }
            }
            id += ids;
            values.put(COLUMN_PROJECT_RERA,id)
;
            // The local key from this insert tags each image row, as with properties.
            long projectId = db.insert(SHORTLISTED_PROJECT_TABLE, null, values);
            if (project.getImages() != null && project.getImages().size() > 0) {
                for (String imgUrl : project.getImages()) {
                    ContentValues imageValues = new ContentValues();
                    imageValues.put(COLUMN_PROJECT_IMAGE_URL, imgUrl);
                    imageValues.put(COLUMN_PROJECT_IMAGE_PROJECT_ID, projectId);
                    db.insert(PROJECT_IMAGES_TABLE, null, imageValues);
                }
            }
            this.closeDatabase();

        } catch (Exception e) {
            Logger.error(e.getMessage());

        }
    }

    /**
     * Looks up the local key for a server id, then deletes that row's images and the row itself.
     * Only the first matching row is used, so if one server id was shortlisted twice, each call
     * removes one copy. If nothing matches, databaseId stays -1 and both deletes target key -1.
     */
    public void removeShortlistedProperty(String id) {
        SQLiteDatabase db = this.openDatabase();

        // look up the local row id for the given property id
        Cursor cursor = db.query(SHORTLISTED_PROPERTY_TABLE, new String[]{COLUMN_SHORTLISTED_PROPERTY_ID}, COLUMN_PROPERTY_ID + " = ?", new String[]{String.valueOf(id)}, null, null, null);
        long databaseId = -1;
        if (cursor != null && cursor.moveToFirst()) {
            databaseId = cursor.getLong(cursor.getColumnIndex(COLUMN_SHORTLISTED_PROPERTY_ID));
        }
        if (cursor != null) {
            cursor.close();
        }
        // Images are deleted before the parent row, so no image row is left pointing at a removed
        // key.
        db.delete(PROPERTY_IMAGES_TABLE, COLUMN_PROPERTY_IMAGE_PROPERTY_ID + " = ?", new String[]{String.valueOf(databaseId)});
        db.delete(SHORTLISTED_PROPERTY_TABLE, COLUMN_SHORTLISTED_PROPERTY_ID + " = ?", new String[]{String.valueOf(databaseId)});
        this.closeDatabase();
    }

    /**
     * Takes the local key, as set by setDatabaseId in getAllShortlistedProperty, so no lookup
     * query is needed before the deletes.
     */
    public void removeShortlistedProperty(long propertyId) {
        SQLiteDatabase db = this.openDatabase();
        db.delete(PROPERTY_IMAGES_TABLE, COLUMN_PROPERTY_IMAGE_PROPERTY_ID + " = ?", new String[]{String.valueOf(propertyId)});
        db.delete(SHORTLISTED_PROPERTY_TABLE, COLUMN_SHORTLISTED_PROPERTY_ID + " = ?", new String[]{String.valueOf(propertyId)});
        this.closeDatabase();
    }

    /**
     * Counts every stored property row, so duplicates of one server id each count. Zero is
     * returned for an empty table or a null cursor.
     */
    public int getShortlistedPropertyCount() {
        SQLiteDatabase db = this.openDatabase();
        Cursor cursor = db.query(SHORTLISTED_PROPERTY_TABLE, new String[]{COLUMN_PROPERTY_ID}, null, null, null, null, null);
        int resultCount = 0;
        if (cursor != null) {
            resultCount = cursor.getCount();
            cursor.close();
        }
        this.closeDatabase();
        return resultCount;
    }

    /**
     * Counts every stored project row in the same way as getShortlistedPropertyCount.
     */
    public int getShortlistedProjectCount() {
        SQLiteDatabase db = this.openDatabase();
        Cursor cursor = db.query(SHORTLISTED_PROJECT_TABLE, new String[]{COLUMN_PROJECT_ID}, null, null, null, null, null);
        int resultCount = 0;
        if (cursor != null) {
            resultCount = cursor.getCount();
            cursor.close();
        }
        this.closeDatabase();
        return resultCount;
    }

    /**
     * Counts rows whose read flag is 0: addNotification stores 0, and setNotificationRead sets 1.
     * The "0" argument is bound as text, and SQLite's INTEGER column affinity lets it compare
     * equal to the stored 0.
     */
    public int getUnreadNotificationCount() {
        SQLiteDatabase db = this.openDatabase();
        Cursor cursor = db.query(NOTIFICATIONS_TABLE, new String[]{COLUMN_NOTIFICATION_ID}, COLUMN_NOTIFICATION_IS_READ + " = ?", new String[]{"0"}, null, null, null);
        int resultCount = 0;
        if (cursor != null) {
            resultCount = cursor.getCount();
            cursor.close();
        }
        this.closeDatabase();
        return resultCount;
    }

    /**
     * Same lookup-then-delete as the String overload of removeShortlistedProperty: only the first
     * matching project row is removed, and a missing id leaves databaseId at -1.
     */
    public void removeShortlistedProject(String id) {
        SQLiteDatabase db = this.openDatabase();

        // look up the local row id for the given project id
        Cursor cursor = db.query(SHORTLISTED_PROJECT_TABLE, new String[]{COLUMN_SHORTLISTED_PROJECT_ID}, COLUMN_PROJECT_ID + " = ?", new String[]{String.valueOf(id)}, null, null, null);
        long databaseId = -1;
        if (cursor != null && cursor.moveToFirst()) {
            databaseId = cursor.getLong(cursor.getColumnIndex(COLUMN_SHORTLISTED_PROJECT_ID));
        }
        if (cursor != null) {
            cursor.close();
        }
        db.delete(PROJECT_IMAGES_TABLE, COLUMN_PROJECT_IMAGE_PROJECT_ID + " = ?", new String[]{String.valueOf(databaseId)});
        db.delete(SHORTLISTED_PROJECT_TABLE, COLUMN_SHORTLISTED_PROJECT_ID + " = ?", new String[]{String.valueOf(databaseId)});
        this.closeDatabase();
    }

    /**
     * Removes by local key, the value set by setDatabaseId in getAllShortlistedProjects.
     */
    public void removeShortlistedProject(long projectId) {
        SQLiteDatabase db = this.openDatabase();
        db.delete(PROJECT_IMAGES_TABLE, COLUMN_PROJECT_IMAGE_PROJECT_ID + " = ?", new String[]{String.valueOf(projectId)});
        db.delete(SHORTLISTED_PROJECT_TABLE, COLUMN_SHORTLISTED_PROJECT_ID + " = ?", new String[]{String.valueOf(projectId)});
        this.closeDatabase();
    }

    /**
     * Returns an empty list, never null, when nothing is stored. Row order is whatever SQLite
     * yields, as no ORDER BY is given. The nested image query runs on the same shared connection
     * while the outer cursor is still open.
     */
    public ArrayList<Property> getAllShortlistedProperty() {
        ArrayList<Property> list = new ArrayList<>();
        Property property;
        SQLiteDatabase db = this.openDatabase();
        Cursor cursor = db.query(SHORTLISTED_PROPERTY_TABLE, null, null, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {

                property = new Property();
                property.setId(cursor.getString(cursor.getColumnIndex(COLUMN_PROPERTY_ID)));
                property.setPropertyType(cursor.getInt(cursor.getColumnIndex(COLUMN_PROJECT_PROPERTY_TYPE)));
                property.setRefNumber(cursor.getString(cursor.getColumnIndex(COLUMN_PROPERTY_REFERENCE_NUMBER)));
                property.setBuildingName(cursor.getString(cursor.getColumnIndex(COLUMN_PROPERTY_BUILDING_NAME)));
                property.setCarpetArea(cursor.getString(cursor.getColumnIndex(COLUMN_PROPERTY_CARPET_AREA)));
                property.setBuiltArea(cursor.getString(cursor.getColumnIndex(COLUMN_PROPERTY_BUILT_AREA)));
                property.setPropertyTypeText(cursor.getString(cursor.getColumnIndex(COLUMN_PROPERTY_PROPERTY_TYPE_TEXT)));
                property.setSourceName(cursor.getString(cursor.getColumnIndex(COLUMN_PROPERTY_SOURCE_NAME)));
                property.setPropertyName(cursor.getString(cursor.getColumnIndex(COLUMN_PROPERTY_PROPERTY_NAME)));
                property.setPrice(cursor.getString(cursor.getColumnIndex(COLUMN_PROPERTY_PRICE)));
                property.setDepositPrice(cursor.getString(cursor.getColumnIndex(COLUMN_PROPERTY_DEPOSIT_PRICE)));
                property.setFurnishing(cursor.getString(cursor.getColumnIndex(COLUMN_PROPERTY_FURNISHING)));
                property.setAddress(cursor.getString(cursor.getColumnIndex(COLUMN_PROPERTY_ADDRESS)));
                property.setTotalRoom(cursor.getString(cursor.getColumnIndex(COLUMN_PROPERTY_TOTAL_ROOM)));
                property.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_PROPERTY_TITLE)));
                property.setCustomerName(cursor.getString(cursor.getColumnIndex(COLUMN_PROPERTY_CUSTOMER_NAME)));
                property.setCustomerMobile(cursor.getString(cursor.getColumnIndex(COLUMN_PROPERTY_CUSTOMER_MOBILE)));
                property.setCustomerEmail(cursor.getString(cursor.getColumnIndex(COLUMN_PROPERTY_CUSTOMER_EMAIL)));
                property.setDescription(cursor.getString(cursor.getColumnIndex(COLUMN_PROPERTY_DESCRIPTION)));
                // The local key kept on the DTO drives the image lookup below and removal through
                // the long overload.
                property.setDatabaseId(cursor.getLong(cursor.getColumnIndex(COLUMN_SHORTLISTED_PROPERTY_ID)));
                property.setTypeOfSearch(cursor.getString(cursor.getColumnIndex(COLUMN_PROPERTY_TYPE_OF_SEARCH)));
                // Parking is read from the text column, matching where addShortlistedProperty
                // writes it.
                property.setParking(cursor.getString(cursor.getColumnIndex(COLUMN_PROPERTY_PARKING_TEXT)));
                property.setLastUpdated(cursor.getString(cursor.getColumnIndex(COLUMN_PROPERTY_LAST_UPDATE)));
                ArrayList<String> imageArray = null;
                Cursor propertyImageCursor = db.query(PROPERTY_IMAGES_TABLE, new String[]{COLUMN_PROPERTY_IMAGE_URL}, COLUMN_PROPERTY_IMAGE_PROPERTY_ID + " = ?", new String[]{String.valueOf(property.getDatabaseId())}, null, null, null);
                if (propertyImageCursor != null && propertyImageCursor.moveToFirst()) {
                    imageArray = new ArrayList<>();
                    do {
                        imageArray.add(propertyImageCursor.getString(propertyImageCursor.getColumnIndex(COLUMN_PROPERTY_IMAGE_URL)));
                    } while (propertyImageCursor.moveToNext());
                }
                if (propertyImageCursor != null) {
                    propertyImageCursor.close();
                }
                // A property with no image rows gets null, not an empty list.
                property.setImages(imageArray);
                list.add(property);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        this.closeDatabase();
        return list;
    }

    /**
     * Returns the server ids from the given list that are shortlisted, or null when none match.
     * Example: for properties with ids a, b and c where only b is stored, the query is "IN(?,?,?)"
     * with those three bound and the result is [b]. An empty list makes makePlaceholders throw a
     * RuntimeException, which is not caught here. A server id stored twice appears twice in the
     * result.
     */
    public ArrayList<String> getShortListedIdFor(List<Property> properties) {
        // Sized to the list, giving one bound argument per placeholder generated below.
        String ids[] = new String[properties.size()];
        {
            int count = 0;
            for (Property p : properties) {
                ids[count] = p.getId();
                count++;
            }
        }
        SQLiteDatabase db = this.openDatabase();
        Cursor cursor = db.rawQuery(
                "select id from " + SHORTLISTED_PROPERTY_TABLE + " where id IN(" + makePlaceholders(properties.size()) + ")",
                ids);
        ArrayList<String> idArray = null;
        if (cursor != null && cursor.moveToFirst()) {
            idArray = new ArrayList<>();
            do {
                // The selected column is "id", the same name as COLUMN_PROPERTY_ID, so the index
                // lookup finds it.
                idArray.add(cursor.getString(cursor.getColumnIndex(COLUMN_PROPERTY_ID)));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        this.closeDatabase();
        return idArray;
    }
    /**
     * Project version of getShortListedIdFor: null when nothing matches, and an exception from
     * makePlaceholders for an empty list.
     */
    public ArrayList<String> getShortListedIdForProjects(List<Project> properties) {
        String ids[] = new String[properties.size()];
        {
            int count = 0;
            for (Project p : properties) {
                ids[count] = p.getId();
                count++;
            }
        }
        SQLiteDatabase db = this.openDatabase();
        Cursor cursor = db.rawQuery(
                "select id from " + SHORTLISTED_PROJECT_TABLE + " where id IN(" + makePlaceholders(properties.size()) + ")",
                ids);
        ArrayList<String> idArray = null;
        if (cursor != null && cursor.moveToFirst()) {
            idArray = new ArrayList<>();
            do {
                idArray.add(cursor.getString(cursor.getColumnIndex(COLUMN_PROJECT_ID)));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        this.closeDatabase();
        return idArray;
    }

    /**
     * Builds the comma-separated "?" list for an IN clause. Example: len 3 gives "?,?,?". A length
     * below 1 throws, because "IN()" with no values is not a valid query.
     */
    private String makePlaceholders(int len) {
        if (len < 1) {
            // It will lead to an invalid query anyway ..
            throw new RuntimeException("No placeholders");
        } else {
            // The capacity is exact: one "?" plus len-1 copies of ",?" is 2*len-1 characters, so 5
            // for len 3.
            StringBuilder sb = new StringBuilder(len * 2 - 1);
            sb.append("?");
            for (int i = 1; i < len; i++) {
                sb.append(",?");
            }
            return sb.toString();
        }
    }


    /**
     * Same shape as getAllShortlistedProperty: an empty list when nothing is stored, and one
     * nested image query per project row on the shared connection.
     */
    public ArrayList<Project> getAllShortlistedProjects() {
        ArrayList<Project> list = new ArrayList<>();
        Project project;
        SQLiteDatabase db = this.openDatabase();
        Cursor cursor = db.query(SHORTLISTED_PROJECT_TABLE, null, null, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {

                project = new Project();
                project.setId(cursor.getString(cursor.getColumnIndex(COLUMN_PROJECT_ID)));
                project.setProjectNumber(cursor.getString(cursor.getColumnIndex(COLUMN_PROJECT_REFERENCE_NUMBER)));
                project.setPropertyType(cursor.getInt(cursor.getColumnIndex(COLUMN_PROJECT_PROPERTY_TYPE)));
                project.setCarpetArea(cursor.getString(cursor.getColumnIndex(COLUMN_PROJECT_CARPET_AREA)));
                project.setSuperArea(cursor.getString(cursor.getColumnIndex(COLUMN_PROJECT_SUPER_AREA)));
                project.setPropertyTypeText(cursor.getString(cursor.getColumnIndex(COLUMN_PROJECT_PROPERTY_TYPE_TEXT)));
                project.setProjectName(cursor.getString(cursor.getColumnIndex(COLUMN_PROJECT_NAME)));
                project.setPrice(cursor.getString(cursor.getColumnIndex(COLUMN_PROJECT_PRICE)));
                project.setBasicSalePrice(cursor.getString(cursor.getColumnIndex(COLUMN_PROJECT_BASIC_PRICE)));
                project.setFurnishing(cursor.getString(cursor.getColumnIndex(COLUMN_PROJECT_FURNISHING)));
                project.setAddress(cursor.getString(cursor.getColumnIndex(COLUMN_PROJECT_ADDRESS)));
                project.setTotalRoom(cursor.getString(cursor.getColumnIndex(COLUMN_PROJECT_TOTAL_ROOM)));
                project.setParking(cursor.getString(cursor.getColumnIndex(COLUMN_PROJECT_PARKING)));
                project.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_PROJECT_TITLE)));
                project.setCustomerName(cursor.getString(cursor.getColumnIndex(COLUMN_PROJECT_CUSTOMER_NAME)));
                project.setCustomerMobile(cursor.getString(cursor.getColumnIndex(COLUMN_PROJECT_CUSTOMER_MOBILE)));
                project.setCustomerEmail(cursor.getString(cursor.getColumnIndex(COLUMN_PROJECT_CUSTOMER_EMAIL)));
                project.setDescription(cursor.getString(cursor.getColumnIndex(COLUMN_PROJECT_DESCRIPTION)));
                project.setAmenities(cursor.getString(cursor.getColumnIndex(COLUMN_PROJECT_AMENITIES)));
                project.setPossession(cursor.getString(cursor.getColumnIndex(COLUMN_PROJECT_POSSESSION)));
                project.setSalesRepresentative(cursor.getString(cursor.getColumnIndex(COLUMN_PROJECT_SALES_REP)));
                project.setDatabaseId(cursor.getLong(cursor.getColumnIndex(COLUMN_SHORTLISTED_PROJECT_ID)));
                project.setPropertyStatus(cursor.getString(cursor.getColumnIndex(COLUMN_PROJECT_STATUS)));
                project.setDeveloper(cursor.getString(cursor.getColumnIndex(COLUMN_PROJECT_DEVELOPER)));
                project.setTypeOfSearch(cursor.getString(cursor.getColumnIndex(COLUMN_PROJECT_TYPE_OF_SEARCH)));
                project.setLastUpdated(cursor.getString(cursor.getColumnIndex(COLUMN_PROJECT_LAST_UPDATE)));
                // The stored RERA text, such as "Id : A1, B2", goes to setRera_temp as one string.
                // It is not split back into ReraForm objects.
                project.setRera_temp(cursor.getString(cursor.getColumnIndex(COLUMN_PROJECT_RERA)));
                project.setSales_rep_mobile(cursor.getString(cursor.getColumnIndex(COLUMN_PROJECT_SALES_REP_MOBILE)));
                project.setCp_head_mobile(cursor.getString(cursor.getColumnIndex(COLUMN_PROJECT_CP_HEAD_MOBILE)));
                project.setLandLine(cursor.getString(cursor.getColumnIndex(COLUMN_PROJECT_LANDLINE)));
                project.setSales_rep_email(cursor.getString(cursor.getColumnIndex(COLUMN_PROJECT_SALES_REP_EMAIL)));

                ArrayList<String> imageArray = null;
                Cursor projectImageCursor = db.query(PROJECT_IMAGES_TABLE, new String[]{COLUMN_PROJECT_IMAGE_URL}, COLUMN_PROJECT_IMAGE_PROJECT_ID + " = ?", new String[]{String.valueOf(project.getDatabaseId())}, null, null, null);
                if (projectImageCursor != null && projectImageCursor.moveToFirst()) {
                    imageArray = new ArrayList<>();
                    do {
                        imageArray.add(projectImageCursor.getString(projectImageCursor.getColumnIndex(COLUMN_PROJECT_IMAGE_URL)));
                    } while (projectImageCursor.moveToNext());
                }
                if (projectImageCursor != null) {
                    projectImageCursor.close();
                }
                // Null when the project has no image rows.
                project.setImages(imageArray);
                // Every row read from this table is shortlisted, so the flag is set without
                // checking.
                project.setShortListed(true);
                list.add(project);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        this.closeDatabase();
        return list;
    }

    /**
     * Clears both property tables, with the children deleted before the parents.
     */
    public void removeAllShortlistedProperty() {
        SQLiteDatabase db = this.openDatabase();
        db.delete(PROPERTY_IMAGES_TABLE, null, null);
        db.delete(SHORTLISTED_PROPERTY_TABLE, null, null);
        this.closeDatabase();
    }


    /**
     * Clears both project tables in the same child-first order.
     */
    public void removeAllShortlistedProject() {
        SQLiteDatabase db = this.openDatabase();
        db.delete(PROJECT_IMAGES_TABLE, null, null);
        db.delete(SHORTLISTED_PROJECT_TABLE, null, null);
        this.closeDatabase();
    }


    /*
    Notification Table queries
     */
    public void removeNotifications() {
        // Deletes every notification row but keeps the table. Unlike clearDB's drop and re-create,
        // the AUTOINCREMENT sequence is kept, so new ids continue past the old maximum.
        SQLiteDatabase db = this.openDatabase();
        db.delete(NOTIFICATIONS_TABLE, null, null);
        this.closeDatabase();
    }

    /**
     * Inserts a notification as unread and writes the new local key back to the message through
     * setDbId. Any exception, including one from the action conversion, is printed and swallowed.
     */
    public void addNotification(GeneralGcmMessage message) {
        try {
            SQLiteDatabase db = this.openDatabase();
            ContentValues values = new ContentValues();
            values.put(COLUMN_NOTIFICATION_TITLE, message.getTitle());
            values.put(COLUMN_NOTIFICATION_DESCRIPTION, message.getDescription());
            values.put(COLUMN_NOTIFICATION_TIMESTAMP, message.getTimestamp());
            values.put(COLUMN_NOTIFICATION_PUSH_ID, message.getPushId());
            values.put(COLUMN_NOTIFICATION_IS_READ, 0);
            // A true notification type is stored as 1 and false as 2. getAllNotifications treats
            // only 1 as true.
            values.put(COLUMN_NOTIFICATION_TYPE, message.getNotificationType() ? 1 : 2);
            // Boxing into an Integer sends processNotificationAction down its code-to-string
            // branch. Codes other than 1 and 2 store NULL.
            values.put(COLUMN_NOTIFICATION_ACTION, (String) processNotificationAction(Integer.valueOf(message.getAction())));
            if (message instanceof RenewalGcmMessage) {
                // For a RenewalGcmMessage, the property id column holds the property id when the
                // type is true and the project id otherwise. A plain GeneralGcmMessage leaves it
                // NULL, which getAllNotifications uses to choose the class on read.
                values.put(COLUMN_NOTIFICATION_PROPERTY_ID, message.getNotificationType() ? ((RenewalGcmMessage) message).getPropertyId() : ((RenewalGcmMessage) message).getProjectId());
            }
            // db.insert returns the new local key, or -1 when the row is not added, and that value
            // is stored on the message either way.
            message.setDbId(db.insert(NOTIFICATIONS_TABLE, null, values));
            this.closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Maps an action code to its stored string, or a stored string back to its action code.
    private Object processNotificationAction(Object actionObject) {
        // An Integer input maps 1 to the delete string, 2 to the renew string, and any other code
        // to null. A String input maps those two strings back to 1 and 2, and any other string to
        // 0. Callers must not pass a null String, because switching on null throws;
        // getAllNotifications checks for that before calling.
        if (actionObject instanceof Integer) {
            switch ((int) actionObject) {
                case 1:
                    return NOTIFICATION_ACTION_DELETE;
                case 2:
                    return NOTIFICATION_ACTION_RENEW;
                default:
                    return null;
            }
        } else {
            switch ((String) actionObject) {
                case NOTIFICATION_ACTION_DELETE:
                    return 1;
                case NOTIFICATION_ACTION_RENEW:
                    return 2;
                default:
                    return 0;
            }
        }
    }

    /**
     * Marks one notification read by its local key.
     */
    public void setNotificationRead(long id) {
        SQLiteDatabase db = this.openDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_NOTIFICATION_IS_READ, 1);
        db.update(NOTIFICATIONS_TABLE, values, COLUMN_NOTIFICATION_ID + " = ?", new String[]{String.valueOf(id)});
        this.closeDatabase();
    }

    /**
     * Marks read every notification whose property id column equals the given property or project
     * id, so several rows may change at once.
     */
    public void setNotificationRead(String id) {
        SQLiteDatabase db = this.openDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_NOTIFICATION_IS_READ, 1);
        db.update(NOTIFICATIONS_TABLE, values, COLUMN_NOTIFICATION_PROPERTY_ID + " = ?", new String[]{String.valueOf(id)});
        this.closeDatabase();
    }

    /**
     * Stores the action string for every notification whose property id column matches id. An
     * action code other than 1 or 2 writes NULL, which getAllNotifications then leaves unset.
     */
    public void setNotificationAction(String id, int action) {
        SQLiteDatabase db = this.openDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_NOTIFICATION_ACTION, (String) processNotificationAction(Integer.valueOf(action)));
        // update returns the number of rows changed, which is logged so that a zero count shows
        // when no notification carried this id.
        int c = db.update(NOTIFICATIONS_TABLE, values, COLUMN_NOTIFICATION_PROPERTY_ID + " = ?", new String[]{String.valueOf(id)});
        Logger.error("Set (" + id + ")Notification Action :" + action + "\n query= " + c);
        this.closeDatabase();
    }

    /**
     * Deletes one notification by local key; an unknown key deletes nothing.
     */
    public void removeNotification(long id) {
        SQLiteDatabase db = this.openDatabase();
        db.delete(NOTIFICATIONS_TABLE, COLUMN_NOTIFICATION_ID + " = ?", new String[]{String.valueOf(id)});
        this.closeDatabase();
    }

    /**
     * Returns notifications newest first by timestamp, or an empty list when there are none.
     */
    public ArrayList<GeneralGcmMessage> getAllNotifications() {
        ArrayList<GeneralGcmMessage> messageArray = new ArrayList<>();
        SQLiteDatabase db = this.openDatabase();
        Cursor cursor = db.query(NOTIFICATIONS_TABLE, null, null, null, null, null, COLUMN_NOTIFICATION_TIMESTAMP + " DESC");
        GeneralGcmMessage message;
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // A non-null property id column means the row was stored from a RenewalGcmMessage.
                // The type flag then decides whether the value is restored as a property id (type
                // 1) or a project id (type 2).
                if (cursor.getString(cursor.getColumnIndex(COLUMN_NOTIFICATION_PROPERTY_ID)) != null) {
                    message = new RenewalGcmMessage();
                    if (cursor.getInt(cursor.getColumnIndex(COLUMN_NOTIFICATION_TYPE)) == 1) {
                        ((RenewalGcmMessage) message).setPropertyId(cursor.getString(cursor.getColumnIndex(COLUMN_NOTIFICATION_PROPERTY_ID)));
                    } else {
                        ((RenewalGcmMessage) message).setProjectId(cursor.getString(cursor.getColumnIndex(COLUMN_NOTIFICATION_PROPERTY_ID)));
                    }
                } else {
                    message = new GeneralGcmMessage();
                }
                message.setDbId(cursor.getLong(cursor.getColumnIndex(COLUMN_NOTIFICATION_ID)));
                message.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_NOTIFICATION_TITLE)));
                message.setDescription(cursor.getString(cursor.getColumnIndex(COLUMN_NOTIFICATION_DESCRIPTION)));
                message.setTimestamp(cursor.getLong(cursor.getColumnIndex(COLUMN_NOTIFICATION_TIMESTAMP)));
                message.setPushId(cursor.getString(cursor.getColumnIndex(COLUMN_NOTIFICATION_PUSH_ID)));
                message.setIsRead(cursor.getInt(cursor.getColumnIndex(COLUMN_NOTIFICATION_IS_READ)) == 1);
                // Only a stored 1 becomes true, matching the 1-or-2 encoding in addNotification.
                message.setNotificationType(cursor.getInt(cursor.getColumnIndex(COLUMN_NOTIFICATION_TYPE)) == 1);
                String action = cursor.getString(cursor.getColumnIndex(COLUMN_NOTIFICATION_ACTION));
                // A NULL or empty action column leaves the message's action untouched. This keeps
                // a null String out of processNotificationAction.
                if (action != null && !action.isEmpty())
                    message.setAction((int) processNotificationAction(action));
                messageArray.add(message);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        this.closeDatabase();
        return messageArray;
    }

    /**
     * Drops and rebuilds only the notification table; the shortlist tables are untouched. It calls
     * getWritableDatabase directly rather than openDatabase, so the open counter is unchanged and
     * the connection is not closed here.
     */
    public void clearDB() {
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            // If the drop throws, for example because the table is absent, the catch skips the
            // re-create below.
            database.execSQL("Drop table " + NOTIFICATIONS_TABLE);
            String CREATE_NOTIFICATIONS_TABLE = "CREATE TABLE IF NOT EXISTS " + NOTIFICATIONS_TABLE + " ( " +
                    COLUMN_NOTIFICATION_ID +
                    " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    COLUMN_NOTIFICATION_TITLE + " TEXT, " +
                    COLUMN_NOTIFICATION_DESCRIPTION + " TEXT, " +
                    COLUMN_NOTIFICATION_PROPERTY_ID + " TEXT, " +
                    COLUMN_NOTIFICATION_TIMESTAMP + " INTEGER, " +
                    COLUMN_NOTIFICATION_ACTION + " TEXT, " +
                    COLUMN_NOTIFICATION_PUSH_ID + " TEXT, " +
                    COLUMN_NOTIFICATION_TYPE + " INTEGER, " +
                    COLUMN_NOTIFICATION_IS_READ + " INTEGER)";
            // Dropping the table also resets its AUTOINCREMENT sequence, so ids start again from
            // 1.
            database.execSQL(CREATE_NOTIFICATIONS_TABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized together with closeDatabase, so a count change and the matching open or close
     * happen as one step. Only the call that moves the count from 0 to 1 fetches the connection;
     * every other call reuses mDatabase.
     */
    private synchronized SQLiteDatabase openDatabase() {
        if (mOpenCounter.incrementAndGet() == 1) {
            mDatabase = this.getWritableDatabase();
        }
        return mDatabase;
    }

    private synchronized void closeDatabase() {
        // Only the call that brings the count to 0 closes the connection. A method that opens
        // without closing keeps the count above 0, and the connection then stays open.
        if (mOpenCounter.decrementAndGet() == 0) {
            if (mDatabase != null && mDatabase.isOpen()) {
                mDatabase.close();
            }
        }
    }
}
