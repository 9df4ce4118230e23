/*
 * Stores an emergency-info profile in one local SQLite database of five tables: medications,
 * medical conditions, medical notes, allergies and vaccines. Each table has the same shape of
 * integer id, name text and description text, and each gets the same set of operations: add, fetch
 * by id, fetch by name, fetch all, count, update and delete. Each method gets its own connection
 * from the SQLiteOpenHelper base, which creates or upgrades the schema on first access through
 * onCreate and onUpgrade. Rows come back as model objects built from cursor columns 0, 1 and 2, so
 * the column order in the CREATE statements is what every read depends on.
 */
package com.bravevio.miemergencyinfor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state of its own beyond the helper base. Any number of instances can be made cheaply,
 * because no database is opened until a method asks for one.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    //Database Information
    private static final int DATABASE_VERSION = 1;
    /**
     * The database file name, together with DATABASE_VERSION, is what SQLiteOpenHelper checks on
     * open. Raising the version from 1 to 2 makes the next open on an existing install run
     * onUpgrade instead of onCreate.
     */
    private static final String DATABASE_NAME = "MiEmergInfo_DB";

    // Tables Name.
    private static final String TABLE_MEDICATIONS = "Medications";
    /**
     * These table names are used both when the tables are created and in every query. Changing one
     * only changes the schema for new installs unless DATABASE_VERSION is also raised, so that
     * onUpgrade rebuilds the tables.
     */
    private static final String TABLE_MEDCON = "Medical_Conditions";
    private static final String TABLE_MED_NOTES = "Medical_Notes";
    private static final String TABLE_ALLERGIES = "Allergies";
    private static final String TABLE_VACCINES = "Vaccines";

    // Medications Table Columns Names.
    private static final String KEY_MED_ID = "mid";
    /**
     * The id, name and description columns are declared in this order in onCreate. Every read
     * method fetches fields by position 0, 1 and 2, so reordering them breaks all reads.
     */
    private static final String KEY_MED_NAME = "medname";
    private static final String KEY_MED_DESC = "meddesc";

    //Medical Conditions Table Columns Name.
    private static final String KEY_MC_ID = "mcid";
    private static final String KEY_MC_NAME = "mcname";
    private static final String KEY_MC_DESC = "mcdesc";

    //Medical Notes Table Columns Name.
    private static final String KEY_MN_ID = "mnid";
    private static final String KEY_MN_NAME = "mnname";
    private static final String KEY_MN_DESC = "mndesc";

    //Allergies Table Columns Name.
    private static final String KEY_AL_ID = "alid";
    private static final String KEY_AL_NAME = "alname";
    private static final String KEY_AL_DESC = "aldesc";

    //Vaccines Table Columns Name.
    private static final String KEY_VC_ID = "vcid";
    private static final String KEY_VC_NAME = "vcname";
    private static final String KEY_VC_DESC = "vcdesc";


    /**
     * Passing null as the cursor factory gives the default cursors. The file is opened lazily, on
     * the first getReadableDatabase or getWritableDatabase call.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not yet exist. An INTEGER PRIMARY KEY column is
        // SQLite's alias for rowid, so inserts that omit the id get one assigned. For example,
        // with ids 1, 2 and 3 present, the next insert gets 4.
        String CREATE_MEDICATIONS_TABLE = "CREATE TABLE " + TABLE_MEDICATIONS + "("
                + KEY_MED_ID + " INTEGER PRIMARY KEY, " + KEY_MED_NAME + " TEXT, "
                + KEY_MED_DESC + " TEXT" + ")";
        db.execSQL(CREATE_MEDICATIONS_TABLE);

        String CREATE_MEDICAL_CONDITIONS_TABLE = "CREATE TABLE " + TABLE_MEDCON + "("
                + KEY_MC_ID + " INTEGER PRIMARY KEY, " + KEY_MC_NAME + " TEXT, "
                + KEY_MC_DESC + " TEXT" + ")";
        // Each execSQL runs one CREATE statement. If any of them throws, the helper does not
        // record version 1, and creation is tried again on the next open.
        db.execSQL(CREATE_MEDICAL_CONDITIONS_TABLE);

        String CREATE_MEDICAL_NOTES_TABLE = "CREATE TABLE " + TABLE_MED_NOTES + "("
                + KEY_MN_ID + " INTEGER PRIMARY KEY, " + KEY_MN_NAME + " TEXT, "
                + KEY_MN_DESC + " TEXT" + ")";
        db.execSQL(CREATE_MEDICAL_NOTES_TABLE);

        String CREATE_ALLERGIES_TABLE = "CREATE TABLE " + TABLE_ALLERGIES + "("
                + KEY_AL_ID + " INTEGER PRIMARY KEY, " + KEY_AL_NAME + " TEXT, "
                + KEY_AL_DESC + " TEXT" + ")";
        db.execSQL(CREATE_ALLERGIES_TABLE);

        String CREATE_VACCINES_TABLE = "CREATE TABLE " + TABLE_VACCINES + "("
                + KEY_VC_ID + " INTEGER PRIMARY KEY, " + KEY_VC_NAME + " TEXT, "
                + KEY_VC_DESC + " TEXT" + ")";
        // All five tables are created in the same open, so later methods can assume every table
        // exists.
        db.execSQL(CREATE_VACCINES_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops every table with all its rows, so an upgrade loses all stored data regardless of
        // oldVersion and newVersion. IF EXISTS keeps the drop from failing when a table is absent.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MEDICATIONS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MEDCON);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MED_NOTES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALLERGIES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_VACCINES);
        // Rebuilding through onCreate keeps the upgraded schema identical to a fresh install.
        onCreate(db);
    }

    /**
     * The id is left out of the values, so SQLite assigns it as described in onCreate. Name and
     * description may be null, because the columns carry no NOT NULL constraint.
     */
    public void addMedication(String name, String desc) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_MED_NAME, name);
        values.put(KEY_MED_DESC, desc);

        // The row id that insert returns is not kept. A caller that needs the new id has to look
        // the row up afterwards, for example with getMedicationByName.
        db.insert(TABLE_MEDICATIONS, null, values);
        // The connection is closed after each write, and the next call reopens it through
        // getWritableDatabase.
        db.close();
    }

    /**
     * Same insert-then-close sequence as addMedication, against the medical conditions table.
     */
    public void addMedicalCondition(String name, String desc) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_MC_NAME, name);
        values.put(KEY_MC_DESC, desc);

        db.insert(TABLE_MEDCON, null, values);
        db.close();
    }

    /**
     * Same insert-then-close sequence, with the name and description stored as a note.
     */
    public void addMedicalNote(String name, String desc) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_MN_NAME, name);
        values.put(KEY_MN_DESC, desc);

        db.insert(TABLE_MED_NOTES, null, values);
        db.close();
    }

    /**
     * Same insert-then-close sequence for the allergies table.
     */
    public void addAllergy(String name, String desc) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_AL_NAME, name);
        values.put(KEY_AL_DESC, desc);

        db.insert(TABLE_ALLERGIES, null, values);
        db.close();
    }

    /**
     * Same insert-then-close sequence for the vaccines table.
     */
    public void addVaccine(String name, String desc) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_VC_NAME, name);
        values.put(KEY_VC_DESC, desc);

        db.insert(TABLE_VACCINES, null, values);
        db.close();
    }

    /**
     * Looks a row up by its primary key, so at most one row can match. Returns null when no
     * medication has that id.
     */
    public Medication getMedication(int mid) {
        Medication medication = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_MEDICATIONS,
                new String[]{KEY_MED_ID, KEY_MED_NAME, KEY_MED_DESC},
                KEY_MED_ID + "=?", new String[]{String.valueOf(mid)}, null,
                null, null, null);
        // The count check separates a missing id from a found one. Only in the found case is the
        // cursor moved and an object built.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // The id column comes back as text and is parsed back to int. An INTEGER value reads
            // as its decimal string, for example 7 reads as "7".
            medication = new Medication(Integer.parseInt(cursor.getString(0)),
                    cursor.getString(1), cursor.getString(2));
        }
        // The cursor is closed before returning, but the database connection is left open, unlike
        // in the add methods.
        cursor.close();
        return medication;
    }

    /**
     * Same id lookup as getMedication for medical conditions, returning null when the id is
     * absent.
     */
    public MedicalCondition getMedicalCondition(int mcid) {
        MedicalCondition medicalCondition = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_MEDCON,
                new String[]{KEY_MC_ID, KEY_MC_NAME, KEY_MC_DESC},
                KEY_MC_ID + "=?", new String[]{String.valueOf(mcid)}, null,
                null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            medicalCondition = new MedicalCondition(Integer.parseInt(cursor.getString(0)),
                    cursor.getString(1), cursor.getString(2));
        }
        cursor.close();
        return medicalCondition;
    }

    /**
     * Id lookup for notes, returning a MedicalNotes object or null.
     */
    public MedicalNotes getMedicalNote(int mnid) {
        MedicalNotes medicalNotes = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_MED_NOTES,
                new String[]{KEY_MN_ID, KEY_MN_NAME, KEY_MN_DESC},
                KEY_MN_ID + "=?", new String[]{String.valueOf(mnid)}, null,
                null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            medicalNotes = new MedicalNotes(Integer.parseInt(cursor.getString(0)),
                    cursor.getString(1), cursor.getString(2));
        }
        cursor.close();
        return medicalNotes;
    }

    /**
     * Id lookup for allergies, returning null when no row has that id.
     */
    public Allergies getAllergy(int alid) {
        Allergies allergies = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_ALLERGIES,
                new String[]{KEY_AL_ID, KEY_AL_NAME, KEY_AL_DESC},
                KEY_AL_ID + "=?", new String[]{String.valueOf(alid)}, null,
                null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            allergies = new Allergies(Integer.parseInt(cursor.getString(0)),
                    cursor.getString(1), cursor.getString(2));
        }
        cursor.close();
        return allergies;
    }

    /**
     * Id lookup for vaccines, returning null when no row has that id.
     */
    public Vaccines getVaccine(int vcid) {
        Vaccines vaccines = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_VACCINES,
                new String[]{KEY_VC_ID, KEY_VC_NAME, KEY_VC_DESC},
                KEY_VC_ID + "=?", new String[]{String.valueOf(vcid)}, null,
                null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            vaccines = new Vaccines(Integer.parseInt(cursor.getString(0)),
                    cursor.getString(1), cursor.getString(2));
        }
        cursor.close();
        return vaccines;
    }

    /**
     * Matches the name exactly, and with SQLite's default BINARY collation the match is
     * case-sensitive, so "Aspirin" does not find "aspirin". Names are not unique, so when several
     * rows share a name the first row the cursor yields is returned. With no ORDER BY, the query
     * does not fix which one that is.
     */
    public Medication getMedicationByName(String name) {
        Medication medication = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_MEDICATIONS,
                new String[]{KEY_MED_ID, KEY_MED_NAME, KEY_MED_DESC},
                KEY_MED_NAME + "=?", new String[]{String.valueOf(name)}, null,
                null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            medication = new Medication(Integer.parseInt(cursor.getString(0)),
                    cursor.getString(1), cursor.getString(2));
        }
        cursor.close();
        return medication;
    }

    /**
     * Name lookup for conditions, with the same exact-match and first-row rules as
     * getMedicationByName.
     */
    public MedicalCondition getMedicalConditionByName(String name) {
        MedicalCondition medicalCondition = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_MEDCON,
                new String[]{KEY_MC_ID, KEY_MC_NAME, KEY_MC_DESC},
                KEY_MC_NAME + "=?", new String[]{String.valueOf(name)}, null,
                null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            medicalCondition = new MedicalCondition(Integer.parseInt(cursor.getString(0)),
                    cursor.getString(1), cursor.getString(2));
        }
        cursor.close();
        return medicalCondition;
    }

    /**
     * Name lookup for notes, with the same exact-match and first-row rules.
     */
    public MedicalNotes getMedicalNoteByName(String name) {
        MedicalNotes medicalNote = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_MED_NOTES,
                new String[]{KEY_MN_ID, KEY_MN_NAME, KEY_MN_DESC},
                KEY_MN_NAME + "=?", new String[]{String.valueOf(name)}, null,
                null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            medicalNote = new MedicalNotes(Integer.parseInt(cursor.getString(0)),
                    cursor.getString(1), cursor.getString(2));
        }
        cursor.close();
        return medicalNote;
    }

    /**
     * Name lookup for allergies, with the same exact-match and first-row rules.
     */
    public Allergies getAllergyByName(String name) {
        Allergies allergies = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_ALLERGIES,
                new String[]{KEY_AL_ID, KEY_AL_NAME, KEY_AL_DESC},
                KEY_AL_NAME + "=?", new String[]{String.valueOf(name)}, null,
                null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            allergies = new Allergies(Integer.parseInt(cursor.getString(0)),
                    cursor.getString(1), cursor.getString(2));
        }
        cursor.close();
        return allergies;
    }

    /**
     * Name lookup for vaccines. Null is returned when no row carries that exact name.
     */
    public Vaccines getVaccineByName(String name) {
        Vaccines vaccines = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_VACCINES,
                new String[]{KEY_VC_ID, KEY_VC_NAME, KEY_VC_DESC},
                KEY_VC_NAME + "=?", new String[]{String.valueOf(name)}, null,
                null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            vaccines = new Vaccines(Integer.parseInt(cursor.getString(0)),
                    cursor.getString(1), cursor.getString(2));
        }
        cursor.close();
        return vaccines;
    }

    /**
     * Builds one Medication per row through the no-argument constructor and setters. An empty
     * table yields an empty list, never null.
     */
    public List<Medication> getAllMedications() {
        List<Medication> medicationList = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + TABLE_MEDICATIONS;
        SQLiteDatabase db = this.getWritableDatabase();
        // SELECT * returns columns in CREATE TABLE order, which is why positions 0, 1 and 2 map to
        // id, name and description.
        Cursor cursor = db.rawQuery(selectQuery, null);
        // moveToFirst already places the cursor on row one, so a do-while reads that row before
        // advancing. A plain while on moveToNext would skip the first row.
        if (cursor.moveToFirst()) {
            do {
                Medication medication = new Medication();
                medication.setID(Integer.parseInt(cursor.getString(0)));
                medication.setName(cursor.getString(1));
                medication.setDesc(cursor.getString(2));
                medicationList.add(medication);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return medicationList;
    }

    /**
     * Same full-table read as getAllMedications for conditions. An empty table gives an empty
     * list.
     */
    public List<MedicalCondition> getAllMedicalConditions() {
        List<MedicalCondition> conditionList = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + TABLE_MEDCON;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                MedicalCondition medicalCondition = new MedicalCondition();
                medicalCondition.setID(Integer.parseInt(cursor.getString(0)));
                medicalCondition.setName(cursor.getString(1));
                medicalCondition.setDesc(cursor.getString(2));
                conditionList.add(medicalCondition);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return conditionList;
    }

    /**
     * Full-table read for notes, using the same first-row do-while pattern.
     */
    public List<MedicalNotes> getAllMedicalNotes() {
        List<MedicalNotes> notesList = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + TABLE_MED_NOTES;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                MedicalNotes medicalNote = new MedicalNotes();
                medicalNote.setID(Integer.parseInt(cursor.getString(0)));
                medicalNote.setName(cursor.getString(1));
                medicalNote.setDesc(cursor.getString(2));
                notesList.add(medicalNote);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return notesList;
    }

    /**
     * Full-table read for allergies. Row order is whatever SQLite returns without ORDER BY.
     */
    public List<Allergies> getAllAllergies() {
        List<Allergies> allergyList = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + TABLE_ALLERGIES;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                Allergies allergies = new Allergies();
                allergies.setID(Integer.parseInt(cursor.getString(0)));
                allergies.setName(cursor.getString(1));
                allergies.setDesc(cursor.getString(2));
                allergyList.add(allergies);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return allergyList;
    }

    /**
     * Full-table read for vaccines, returning an empty list when the table has no rows.
     */
    public List<Vaccines> getAllVaccines() {
        List<Vaccines> vaccineList = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + TABLE_VACCINES;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                Vaccines vaccines = new Vaccines();
                vaccines.setID(Integer.parseInt(cursor.getString(0)));
                vaccines.setName(cursor.getString(1));
                vaccines.setDesc(cursor.getString(2));
                vaccineList.add(vaccines);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return vaccineList;
    }

    /**
     * Counts by running a full SELECT and asking the cursor for its row count. An empty table
     * gives 0.
     */
    public int getMedicationsCount() {
        String countQuery = "SELECT * FROM " + TABLE_MEDICATIONS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Row count for conditions, obtained the same way as getMedicationsCount.
     */
    public int getMedicalConditionCount() {
        String countQuery = "SELECT * FROM " + TABLE_MEDCON;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Row count for notes, obtained the same way as getMedicationsCount.
     */
    public int getMedicalNotesCount() {
        String countQuery = "SELECT * FROM " + TABLE_MED_NOTES;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Row count for allergies, obtained the same way as getMedicationsCount.
     */
    public int getAllergyCount() {
        String countQuery = "SELECT * FROM " + TABLE_ALLERGIES;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Row count for vaccines, obtained the same way as getMedicationsCount.
     */
    public int getVaccineCount() {
        String countQuery = "SELECT * FROM " + TABLE_VACCINES;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Overwrites the name and description of the row whose id equals medication.getID(); the id
     * itself is never changed. It returns the number of rows changed, which is 1 when the id
     * exists and 0 otherwise, since the id is the primary key.
     */
    public int updateMedication(Medication medication) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_MED_NAME, medication.getName());
        values.put(KEY_MED_DESC, medication.getDesc());
        return db.update(TABLE_MEDICATIONS, values, KEY_MED_ID + " = ?",
                new String[]{String.valueOf(medication.getID())});
    }

    /**
     * Same id-keyed overwrite for conditions. The result is 0 when the id is absent.
     */
    public int updateMedicalCondition(MedicalCondition medicalCondition) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_MC_NAME, medicalCondition.getName());
        values.put(KEY_MC_DESC, medicalCondition.getDesc());
        return db.update(TABLE_MEDCON, values, KEY_MC_ID + " = ?",
                new String[]{String.valueOf(medicalCondition.getID())});
    }

    /**
     * Same id-keyed overwrite for notes, returning the count of changed rows.
     */
    public int updateMedicalNote(MedicalNotes medicalNote) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_MN_NAME, medicalNote.getName());
        values.put(KEY_MN_DESC, medicalNote.getDesc());
        return db.update(TABLE_MED_NOTES, values, KEY_MN_ID + " = ?",
                new String[]{String.valueOf(medicalNote.getID())});
    }

    /**
     * Same id-keyed overwrite for allergies, returning 0 or 1.
     */
    public int updateAllergy(Allergies allergy) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_AL_NAME, allergy.getName());
        values.put(KEY_AL_DESC, allergy.getDesc());
        return db.update(TABLE_ALLERGIES, values, KEY_AL_ID + " = ?",
                new String[]{String.valueOf(allergy.getID())});
    }

    /**
     * Same id-keyed overwrite for vaccines. The connection is left open after the update.
     */
    public int updateVaccine(Vaccines vaccine) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_VC_NAME, vaccine.getName());
        values.put(KEY_VC_DESC, vaccine.getDesc());
        return db.update(TABLE_VACCINES, values, KEY_VC_ID + " = ?",
                new String[]{String.valueOf(vaccine.getID())});
    }

    /**
     * Only getID() of the argument is used, so a stale name or description makes no difference. An
     * id with no row deletes nothing. SQLite may later hand the id of a deleted highest row to a
     * new insert.
     */
    public void deleteMedication(Medication medication) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_MEDICATIONS, KEY_MED_ID + " = ?",
                new String[]{String.valueOf(medication.getID())});
        db.close();
    }

    /**
     * Deletes the condition with the given id, then closes the connection.
     */
    public void deleteMedicalCondition(MedicalCondition medicalCondition) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_MEDCON, KEY_MC_ID + " = ?",
                new String[]{String.valueOf(medicalCondition.getID())});
        db.close();
    }

    /**
     * Deletes the note with the given id, then closes the connection.
     */
    public void deleteMedicalNote(MedicalNotes medicalNote) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_MED_NOTES, KEY_MN_ID + " = ?",
                new String[]{String.valueOf(medicalNote.getID())});
        db.close();
    }

    /**
     * Deletes the allergy with the given id, then closes the connection.
     */
    public void deleteAllergy(Allergies allergy) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_ALLERGIES, KEY_AL_ID + " = ?",
                new String[]{String.valueOf(allergy.getID())});
        db.close();
    }

    /**
     * Deletes the vaccine with the given id. Nothing is removed when no row matches.
     */
    public void deleteVaccine(Vaccines vaccine) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_VACCINES, KEY_VC_ID + " = ?",
                new String[]{String.valueOf(vaccine.getID())});
        db.close();
    }
}
