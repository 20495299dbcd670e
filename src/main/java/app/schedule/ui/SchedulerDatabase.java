/*
 * Keeps a memorization schedule in SQLite across three tables: Surahs (per-Surah status with last
 * memorized and last scheduled Aayah), Aayah (one row per verse with Juz, Hizb, Rub, page and its
 * own status) and Tasks (Aayah ranges with a category and a mode). onCreate seeds Surahs and Aayah
 * from string-array resources, and onUpgrade moves version 2 to 3 and derives per-Aayah status
 * from the old Surah columns. Task methods change Tasks first, then push the matching status into
 * Aayah and Surahs, reading progress through loadSurahProgress, getSurahDetails and
 * getAayahRanges. A SURAH task's range holds Aayah numbers within its Surah; other categories hold
 * global AayahId values.
 */
package app.schedule.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import com.selvetix.quranmemorizationschedulerandtracker.R;

import app.common.text.util.StringUtils;
import app.quran.model.SurahSummary;
import app.quran.model.SurahDetail;
import app.quran.model.SessionData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Opens the database under a fixed name at schema version 3. SQLiteOpenHelper runs onCreate the
 * first time the file is opened and onUpgrade when the stored version is lower, so both run on the
 * first getReadableDatabase or getWritableDatabase call, not in the constructor.
 */
public class SchedulerDatabase extends SQLiteOpenHelper {
    /**
     * Used for resources during onCreate and onUpgrade, for the preference writes and for Toasts.
     * The constructor sets it before any database open, which matters because onCreate reads it.
     */
    public Context context;

    public SchedulerDatabase(Context context) {
        // Raising this number makes SQLiteOpenHelper call onUpgrade with the old and new values,
        // and onUpgrade acts only on the pair 2 and 3.
        super(context, "QuranMemorizationScheduler", null, 3);
        this.context = context;
    }

    /**
     * Runs once, when the database file is first created: creates the three tables, seeds Surahs,
     * then Aayah with per-Surah word counts, shows a Toast and records the update time.
     * SQLiteOpenHelper runs this inside a transaction, so an exception during seeding rolls back
     * the whole creation.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Rows are found by SurahNumber throughout, and SurahId is only the row key.
        // SurahWordCount starts empty and is filled from the Aayah sums further down.
        db.execSQL("CREATE TABLE Surahs (SurahId INTEGER PRIMARY KEY AUTOINCREMENT, SurahNumber INTEGER, SurahName TEXT, SurahComplexName TEXT, SurahAayahCount INTEGER, SurahWordCount INTEGER, SurahRevelationOrder INTEGER, SurahPageStart INTEGER, SurahPageEnd INTEGER, SurahIsMemorized TEXT, SurahLastAayahMemorized INTEGER, SurahLastAayahScheduled INTEGER, SurahCreatedDate TEXT, SurahUpdatedDate TEXT)");
        db.execSQL("CREATE TABLE Tasks (TaskId INTEGER PRIMARY KEY AUTOINCREMENT, TaskCategoryNumber INTEGER, TaskAayahStart INTEGER, TaskAayahEnd INTEGER, TaskCategory TEXT, TaskStatus TEXT, TaskMode TEXT, TaskNotes TEXT, TaskCreatedBy TEXT, TaskCreatedDate TEXT, TaskUpdatedDate TEXT, TaskScheduledDate TEXT)");
        // AayahId has no AUTOINCREMENT and is taken from the resource data. It gives the global
        // verse order that PAGE, HIZB, RUB and JUZ task ranges are compared against.
        db.execSQL("CREATE TABLE Aayah (AayahId INTEGER PRIMARY KEY, AayahSurah INTEGER, AayahNumber INTEGER, AayahKey TEXT, AayahWordCount INTEGER, AayahJuzNumber INTEGER, AayahHizbNumber INTEGER, AayahRubNumber INTEGER, AayahPageNumber INTEGER, AayahIsMemorized TEXT, AayahReadCount INTEGER, AayahIsSajdah INTEGER, AayahCreatedDate TEXT, AayahUpdatedDate TEXT)");

        // One timestamp string is shared by every row seeded in this pass, so all created and
        // updated dates match.
        String date = AppDialogs.formatStoredDateTime(new Date());

        Resources resources = context.getResources();
        // Each entry is one comma-separated Surah line. The puts below fix the field order:
        // number, name, complex name, Aayah count, first page, last page, revelation order.
        String[] surahData = resources.getStringArray(R.array.surah_data);

        String[][] surahSet = new String[surahData.length][];
        for(int i = 0; i < surahData.length; i++) {
            // Split every Array item to make double array
            surahSet[i] = surahData[i].split(",");

            // Insert Surah
            if(surahSet[i].length == 7) {
                // Reached only for lines with exactly seven fields. Any other line is skipped
                // without a message, and its Surah gets no row.
                ContentValues cv = new ContentValues();
                cv.put("SurahNumber", surahSet[i][0]);
                cv.put("SurahName", surahSet[i][1]);
                cv.put("SurahComplexName", surahSet[i][2]);
                cv.put("SurahAayahCount", surahSet[i][3]);
                cv.put("SurahPageStart", surahSet[i][4]);
                cv.put("SurahPageEnd", surahSet[i][5]);
                cv.put("SurahRevelationOrder", surahSet[i][6]);
                // New Surahs start unmemorized with both Aayah markers at 0. setTaskStatus also
                // writes 0 to both markers when a Surah's last Aayah is completed.
                cv.put("SurahIsMemorized", "NOT_MEMORIZED");
                cv.put("SurahLastAayahMemorized", 0);
                cv.put("SurahLastAayahScheduled", 0);
                cv.put("SurahCreatedDate", date);
                cv.put("SurahUpdatedDate", date);

                db.insert("Surahs", null, cv);
            }
        }

        // Each element is a reference to a per-Surah string array. Index i belongs to Surah number
        // i + 1, which is how the word-count update below finds its row.
        TypedArray ta = resources.obtainTypedArray(R.array.surah_data_by_aayah);
        int n = ta.length();

        // Aayah rows are seeded only when the resource lists exactly 114 Surahs. Otherwise the
        // Surahs rows already inserted stay, and only an error Toast is shown.
        if(n == 114) {
            String[][] aayahSet = new String[n][];
            int wordCount = 0;
            for(int i = 0; i < n; i++) {
                // getResourceId returns the default 0 when an element is not a resource reference,
                // and such elements are skipped.
                int id = ta.getResourceId(i, 0);
                if(id > 0) {
                    aayahSet[i] = resources.getStringArray(id);

                    // Reset for each Surah, so each SurahWordCount is the sum of its own Aayahs
                    // only.
                    wordCount = 0;
                    for(int j = 0; j < aayahSet[i].length; j++) {
                        // Fields by index: 0 id, 1 Surah, 2 number, 3 key, 4 Juz, 5 Hizb, 6 Rub, 7
                        // page, 8 sajdah flag, 10 word count; index 9 is not read. A line with
                        // fewer than 11 fields throws ArrayIndexOutOfBoundsException and aborts
                        // onCreate.
                        String[] aayahData = aayahSet[i][j].split(",");

                        // Insert Aayah
                        ContentValues cv = new ContentValues();
                        cv.put("AayahId", aayahData[0]);
                        cv.put("AayahSurah", aayahData[1]);
                        cv.put("AayahNumber", aayahData[2]);
                        cv.put("AayahKey", aayahData[3]);
                        cv.put("AayahWordCount", aayahData[10]);
                        cv.put("AayahJuzNumber", aayahData[4]);
                        cv.put("AayahHizbNumber", aayahData[5]);
                        cv.put("AayahRubNumber", aayahData[6]);
                        cv.put("AayahPageNumber", aayahData[7]);
                        // Every seeded Aayah starts NOT_MEMORIZED with a read count of 0.
                        // setTaskStatus adds one to that count each time a task covering the Aayah
                        // is completed.
                        cv.put("AayahIsMemorized", "NOT_MEMORIZED");
                        cv.put("AayahReadCount", 0);
                        cv.put("AayahIsSajdah", aayahData[8]);
                        cv.put("AayahCreatedDate", date);
                        cv.put("AayahUpdatedDate", date);

                        db.insert("Aayah", null, cv);

                        // Integer.parseInt throws NumberFormatException on a non-numeric word
                        // count, which ends onCreate partway.
                        wordCount += Integer.parseInt(aayahData[10]);
                    }

                    // Example: a Surah whose three Aayah lines carry word counts 5, 7 and 4 gets
                    // SurahWordCount 16.
                    ContentValues cv = new ContentValues();
                    cv.put("SurahWordCount", wordCount);
                    // Update Surah (Insert Word Count)
                    db.update("Surahs", cv, "SurahNumber=?", new String[]{String.valueOf(i + 1)});
                }
            }

            Toast.makeText(context, "Data configured successfully", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "Internal error occurred. Please try again.", Toast.LENGTH_SHORT).show();
        }

        // The TypedArray is released only after both branches, and it must not be read after
        // recycle.
        ta.recycle();

        // Save database updated time
        AppDialogs.putStringPref("LAST_UPDATED_TIME", String.valueOf(new Date().getTime()), context);
    }

    /**
     * Like onCreate, this runs inside the open helper's transaction. Inside the branch, Aayah rows
     * are built from the old Surah status before the Surah rows are refreshed, and Tasks is
     * rebuilt before its dates are converted.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a version 2 database is migrated. Any other pair of old and new versions leaves the
        // schema untouched.
        if (oldVersion == 2 && newVersion == 3) {
            // Tasks is rebuilt by rename, create, copy and drop, because the old TaskSurahNumber
            // column becomes TaskCategoryNumber and new columns are added.
            db.execSQL("ALTER TABLE Tasks RENAME TO TempTasks");
            db.execSQL("CREATE TABLE Tasks (TaskId INTEGER PRIMARY KEY AUTOINCREMENT, TaskCategoryNumber INTEGER, TaskAayahStart INTEGER, TaskAayahEnd INTEGER, TaskCategory TEXT, TaskStatus TEXT, TaskMode TEXT, TaskNotes TEXT, TaskCreatedBy TEXT, TaskCreatedDate TEXT, TaskUpdatedDate TEXT, TaskScheduledDate TEXT)");
            // The columns that are not copied (TaskCategory, TaskNotes and TaskCreatedBy) start
            // NULL. The date conversion loop below fills TaskCategory and TaskCreatedBy; TaskNotes
            // stays NULL.
            db.execSQL("INSERT INTO Tasks(TaskId, TaskCategoryNumber, TaskAayahStart, TaskAayahEnd, TaskStatus, TaskMode, TaskCreatedDate, TaskUpdatedDate, TaskScheduledDate) SELECT TaskId, TaskSurahNumber, TaskAayahStart, TaskAayahEnd, TaskStatus, TaskMode, TaskCreatedDate, TaskUpdatedDate, TaskScheduledDate FROM TempTasks");
            db.execSQL("DROP TABLE TempTasks");

            // The added columns are NULL in existing rows until the per-Surah update below fills
            // them from the resource.
            db.execSQL("ALTER TABLE Surahs ADD SurahComplexName TEXT");
            db.execSQL("ALTER TABLE Surahs ADD SurahWordCount INTEGER");
            db.execSQL("ALTER TABLE Surahs ADD SurahRevelationOrder INTEGER");
            db.execSQL("ALTER TABLE Surahs ADD SurahPageStart INTEGER");
            db.execSQL("ALTER TABLE Surahs ADD SurahPageEnd INTEGER");

            // The Aayah table is new in version 3. It is created empty and filled in the loop
            // below, with status derived from each old Surah row.
            db.execSQL("CREATE TABLE Aayah (AayahId INTEGER PRIMARY KEY, AayahSurah INTEGER, AayahNumber INTEGER, AayahKey TEXT, AayahWordCount INTEGER, AayahJuzNumber INTEGER, AayahHizbNumber INTEGER, AayahRubNumber INTEGER, AayahPageNumber INTEGER, AayahIsMemorized TEXT, AayahReadCount INTEGER, AayahIsSajdah INTEGER, AayahCreatedDate TEXT, AayahUpdatedDate TEXT)");
            String date = AppDialogs.formatStoredDateTime(new Date());

            Resources resources = context.getResources();
            String[] surahData = resources.getStringArray(R.array.surah_data);

            // Entries are split up front so the per-Surah update can read fields 1 to 6 by the
            // same index i used for the Aayah resource.
            String[][] surahSet = new String[surahData.length][];
            for(int i = 0; i < surahData.length; i++) {
                // Split every Array item to make double array
                surahSet[i] = surahData[i].split(",");
            }

            TypedArray ta = resources.obtainTypedArray(R.array.surah_data_by_aayah);
            int n = ta.length();
            // With a list length other than 114, no Aayah rows are written and Surahs keep NULL in
            // the new columns. The task date conversion below still runs.
            if(n == 114) {
                String[][] aayahSet = new String[n][];
                for(int i = 0; i < n; i++) {
                    int id = ta.getResourceId(i, 0);
                    if(id > 0) {
                        aayahSet[i] = resources.getStringArray(id);
                        // Zero-based index i maps to Surah number i + 1.
                        int surahNumber = i + 1;
                        // This reads the Surah row as it was before the update at the end of this
                        // pass. At this point the Surah has no Aayah rows yet, so its status is
                        // taken from the row itself.
                        SurahDetail surahData2 = loadSurahProgress(surahNumber, db);
                        // With no Aayah rows yet, loadSurahProgress derives IN_PROGRESS for any
                        // Surah with a non-zero Aayah count, because both lists are empty. The
                        // stored SurahIsMemorized value is therefore read directly to replace it.
                        surahData2.memorizationStatus = DatabaseUtils.stringForQuery(db, "SELECT SurahIsMemorized FROM Surahs WHERE SurahNumber = ?", new String[]{String.valueOf(surahNumber)});

                        int wordCount = 0;
                        for(int j = 0; j < aayahSet[i].length; j++) {
                            String[] aayahData = aayahSet[i][j].split(",");
                            // Insert Aayah with the progress kept from the old Surah record
                            ContentValues cv = new ContentValues();

                            cv.put("AayahId", aayahData[0]);
                            cv.put("AayahSurah", aayahData[1]);
                            cv.put("AayahNumber", aayahData[2]);
                            cv.put("AayahKey", aayahData[3]);
                            cv.put("AayahWordCount", aayahData[10]);
                            cv.put("AayahJuzNumber", aayahData[4]);
                            cv.put("AayahHizbNumber", aayahData[5]);
                            cv.put("AayahRubNumber", aayahData[6]);
                            cv.put("AayahPageNumber", aayahData[7]);
                            cv.put("AayahIsSajdah", aayahData[8]);
                            cv.put("AayahReadCount", 0);

                            // A MEMORIZED Surah marks every Aayah memorized with a read count of
                            // 1, and a NOT_MEMORIZED Surah leaves all its Aayahs unmemorized. Any
                            // other stored status is split by the two markers.
                            if (surahData2.memorizationStatus.equals("MEMORIZED")) {
                                cv.put("AayahIsMemorized", "MEMORIZED");
                                cv.put("AayahReadCount", 1);
                            } else if (surahData2.memorizationStatus.equals("NOT_MEMORIZED")) {
                                cv.put("AayahIsMemorized", "NOT_MEMORIZED");
                            } else {
                                // j is zero-based, so Aayah j + 1 counts as memorized when it is
                                // at or below SurahLastAayahMemorized. Example: last memorized 3
                                // and last scheduled 5 make Aayahs 1 to 3 MEMORIZED, 4 and 5
                                // IN_PROGRESS and the rest NOT_MEMORIZED. This relies on each
                                // Surah's array listing its Aayahs in order from the first.
                                if(j < surahData2.lastAayahMemorized) {
                                    cv.put("AayahIsMemorized", "MEMORIZED");
                                    cv.put("AayahReadCount", 1);
                                } else if(j < surahData2.lastAayahScheduled){
                                    cv.put("AayahIsMemorized", "IN_PROGRESS");
                                } else {
                                    cv.put("AayahIsMemorized", "NOT_MEMORIZED");
                                }
                            }

                            cv.put("AayahCreatedDate", date);
                            cv.put("AayahUpdatedDate", date);

                            db.insert("Aayah", null, cv);

                            wordCount += Integer.parseInt(aayahData[10]);
                        }

                        // Fills the columns added above and replaces both Surah dates with the
                        // upgrade time. The stored status and both markers are left as they were.
                        ContentValues cv = new ContentValues();
                        cv.put("SurahName", surahSet[i][1]);
                        cv.put("SurahComplexName", surahSet[i][2]);
                        cv.put("SurahAayahCount", surahSet[i][3]);
                        cv.put("SurahPageStart", surahSet[i][4]);
                        cv.put("SurahPageEnd", surahSet[i][5]);
                        cv.put("SurahRevelationOrder", surahSet[i][6]);
                        cv.put("SurahWordCount", wordCount);
                        cv.put("SurahCreatedDate", date);
                        cv.put("SurahUpdatedDate", date);

                        db.update("Surahs", cv, "SurahNumber=?", new String[]{String.valueOf(surahNumber)});
                    }
                }
            }

            ta.recycle();

            // Convert old datetime to new type
            Cursor c2 = db.query("Tasks", new String[] {"TaskId", "TaskCreatedDate", "TaskUpdatedDate", "TaskScheduledDate"}, null, null, null, null, null);
            // One ContentValues is reused. Category SURAH and creator USER are fixed for every
            // migrated task, and the three date keys are overwritten on each row before its
            // update.
            ContentValues cv2 = new ContentValues();
            cv2.put("TaskCategory", "SURAH");
            cv2.put("TaskCreatedBy", "USER");
            while(c2.moveToNext()) {
                // Each old date string goes through AppDialogs.parseDayMonthYear and is written
                // back through formatStoredDateTime, the formatter onCreate uses for new rows.
                Date dateCreated = AppDialogs.parseDayMonthYear(c2.getString(c2.getColumnIndex("TaskCreatedDate")));
                Date dateUpdated = AppDialogs.parseDayMonthYear(c2.getString(c2.getColumnIndex("TaskUpdatedDate")));
                Date dateScheduled = AppDialogs.parseDayMonthYear(c2.getString(c2.getColumnIndex("TaskScheduledDate")));

                cv2.put("TaskCreatedDate", AppDialogs.formatStoredDateTime(dateCreated));
                cv2.put("TaskUpdatedDate", AppDialogs.formatStoredDateTime(dateUpdated));
                cv2.put("TaskScheduledDate", AppDialogs.formatStoredDateTime(dateScheduled));

                db.update("Tasks", cv2, "TaskId=?", new String[]{c2.getString(c2.getColumnIndex("TaskId"))});
            }

            c2.close();

            // Save database updated time
            AppDialogs.putStringPref("LAST_UPDATED_TIME", String.valueOf(new Date().getTime()), context);
        }
    }

    /**** ---- TASKS ---- ****/
    public void clearActiveTasks() {
        // Deletes every non-completed task and rolls back its Aayah and Surah state, one task at a
        // time, in the newest-first order of getActiveTasks. Because tasks are deleted one by one,
        // hasActiveTasksForSurah in the non-memorization branches still sees the tasks not yet
        // reached. A Surah shared by several such tasks is therefore reset only when the last of
        // them is handled.
        SQLiteDatabase db = getWritableDatabase();

        // This timestamp is written into every Aayah and Surah update of this pass.
        String date = StringUtils.currentTimestamp();

        // Get all active tasks
        ArrayList<SessionData> allTasks = getActiveTasks();

        ContentValues cv;
        for(SessionData td : allTasks) {
            // Remove all from Tasks
            db.delete("Tasks", "TaskId = '" + td.taskId + "'", null);

            if(td.category.equals("SURAH")) {
                cv = new ContentValues();
                if(td.mode.equals("MEMORIZATION")) {
                    // Update all Aayah to Not Memorized
                    cv.put("AayahIsMemorized", "NOT_MEMORIZED");
                    cv.put("AayahUpdatedDate", date);
                    // Every Aayah in the task range returns to NOT_MEMORIZED, whatever its status
                    // was, before the Surah totals are read back.
                    db.update("Aayah", cv, "AayahSurah = '" + td.categoryNumber + "' AND " + "AayahNumber" + " BETWEEN " + td.aayahStart + " AND " + td.aayahEnd, null);

                    // Get Surah Details
                    ContentValues cv2 = new ContentValues();
                    // Read after the Aayah update, so the counts reflect the reset. Example: in a
                    // 7-Aayah Surah with Aayahs 1 and 2 memorized, a task on 3 to 5 leaves 5
                    // Aayahs unmemorized, not 7, so the Surah stays IN_PROGRESS.
                    SurahDetail surahData2 = getSurahProgress(td.categoryNumber);

                    // The scheduling marker falls back to the stored last memorized Aayah.
                    cv2.put("SurahLastAayahScheduled", surahData2.lastAayahMemorized);
                    if(surahData2.notMemorizedAayahs.size() == surahData2.aayahCount) {
                        cv2.put("SurahIsMemorized", "NOT_MEMORIZED");
                    } else {
                        cv2.put("SurahIsMemorized", "IN_PROGRESS");
                    }
                    cv2.put("SurahUpdatedDate", date);

                    // Update Surah
                    db.update("Surahs", cv2, "SurahNumber=?", new String[]{String.valueOf(td.categoryNumber)});
                } else {
                    // Update Surahs
                    if (!hasActiveTasksForSurah(td.categoryNumber)) {
                        // Reached only when no remaining active task of any mode covers the Surah.
                        // Otherwise the Surah keeps its scheduling marker for that task.
                        SurahDetail surahData = getSurahProgress(td.categoryNumber);

                        cv.put("SurahLastAayahScheduled", surahData.lastAayahMemorized);
                        cv.put("SurahUpdatedDate", date);

                        // Update Surah
                        db.update("Surahs", cv, "SurahNumber=?", new String[]{String.valueOf(td.categoryNumber)});
                    }
                }
            } else {
                // Remove from Tasks
                db.delete("Tasks", "TaskId = '" + td.taskId + "'", null);
                // For PAGE, HIZB, RUB and JUZ tasks, each Surah slice is reset separately, since
                // one task can span parts of several Surahs.
                if(td.mode.equals("MEMORIZATION")) {
                    // Update all Aayah to Not Memorized
                    for(SurahSummary std : td.ranges) {
                        cv = new ContentValues();
                        cv.put("AayahIsMemorized", "NOT_MEMORIZED");
                        cv.put("AayahUpdatedDate", date);
                        db.update("Aayah", cv, "AayahSurah = '" + std.surahNumber + "' AND " + "AayahNumber" + " BETWEEN " + std.aayahStart + " AND " + std.aayahEnd, null);

                        // Update Surah
                        SurahDetail surahData = getSurahProgress(std.surahNumber);
                        cv = new ContentValues();
                        cv.put("SurahUpdatedDate", date);
                        // A fully unmemorized Surah gets NOT_MEMORIZED and keeps its stored
                        // scheduling marker. Otherwise it becomes IN_PROGRESS and the marker falls
                        // back to its last memorized Aayah.
                        if (surahData.notMemorizedAayahs.size() == surahData.aayahCount) {
                            cv.put("SurahIsMemorized", "NOT_MEMORIZED");
                        } else {
                            cv.put("SurahIsMemorized", "IN_PROGRESS");
                            cv.put("SurahLastAayahScheduled", surahData.lastAayahMemorized);
                        }

                        // Update Surah
                        db.update("Surahs", cv, "SurahNumber=?", new String[]{String.valueOf(std.surahNumber)});
                    }
                } else {
                    // Update Surahs not covered by other active tasks
                    for (SurahSummary sd : td.ranges) {
                        // Same rule as the Surah branch: a slice's Surah gets its marker reset
                        // only when no remaining active task covers it.
                        if (!hasActiveTasksForSurah(sd.surahNumber)) {
                            SurahDetail surahData = getSurahProgress(sd.surahNumber);

                            cv = new ContentValues();
                            cv.put("SurahUpdatedDate", date);
                            cv.put("SurahLastAayahScheduled", surahData.lastAayahMemorized);

                            // Update Surah
                            db.update("Surahs", cv, "SurahNumber=?", new String[]{String.valueOf(sd.surahNumber)});
                        }
                    }
                }
            }
        }

        // Save database updated time
        AppDialogs.putStringPref("LAST_UPDATED_TIME", String.valueOf(new Date().getTime()), context);
    }

    /**
     * Removes one task and rolls back its effects on Aayah and Surahs, using the same branches as
     * clearActiveTasks. The caller passes the open database so that restoreBackup can run this
     * inside its own pass. getTask must read the row before the delete, because the branches need
     * its category, mode, range and slices, and that row must exist.
     */
    public void deleteTask(SQLiteDatabase db, int taskId) {
        String date = StringUtils.currentTimestamp();

        ContentValues cv;

        // GET TASK PROPERTIES
        SessionData td = getTask(taskId);

        // REMOVE CURRENT TASK FROM DATABASE TABLE
        db.delete("Tasks", "TaskId = '" + taskId + "'", null);

        cv = new ContentValues();
        // A completed task is removed without touching Aayah or Surahs, so the memorization it
        // recorded is kept.
        if(!td.status.equals("COMPLETED")) {
            if (td.category.equals("SURAH")) {
                if(td.mode.equals("MEMORIZATION")) {
                    // SURAH TASK IS MEMORIZATION
                    // Update all Aayah to Not Memorized
                    cv.put("AayahIsMemorized", "NOT_MEMORIZED");
                    cv.put("AayahUpdatedDate", date);
                    // Matched on AayahNumber inside one Surah, because SURAH tasks store Aayah
                    // numbers, not AayahIds.
                    db.update("Aayah", cv, "AayahSurah = '" + td.categoryNumber + "' AND " + "AayahNumber" + " BETWEEN " + td.aayahStart + " AND " + td.aayahEnd, null);

                    // Get Surah Details
                    ContentValues cv2 = new ContentValues();
                    // Read after the reset. The Surah becomes NOT_MEMORIZED only when every one of
                    // its Aayahs is unmemorized; otherwise it becomes IN_PROGRESS.
                    SurahDetail surahData2 = getSurahProgress(td.categoryNumber);

                    cv2.put("SurahLastAayahScheduled", surahData2.lastAayahMemorized);
                    if(surahData2.notMemorizedAayahs.size() == surahData2.aayahCount) {
                        cv2.put("SurahIsMemorized", "NOT_MEMORIZED");
                    } else {
                        cv2.put("SurahIsMemorized", "IN_PROGRESS");
                    }
                    cv2.put("SurahUpdatedDate", date);

                    // Update Surah
                    db.update("Surahs", cv2, "SurahNumber=?", new String[]{String.valueOf(td.categoryNumber)});
                } else {
                    // Update Surah (last aayah scheduled) if no other active task covers it
                    if (!hasActiveTasksForSurah(td.categoryNumber)) {
                        // The deleted row is already gone, so hasActiveTasksForSurah counts only
                        // other tasks. The marker is rolled back only when none of them covers the
                        // Surah.
                        SurahDetail surahData = getSurahProgress(td.categoryNumber);

                        cv.put("SurahLastAayahScheduled", surahData.lastAayahMemorized);
                        cv.put("SurahUpdatedDate", date);

                        // Update Surah
                        db.update("Surahs", cv, "SurahNumber=?", new String[]{String.valueOf(td.categoryNumber)});
                    }
                }
            } else {
                // CATEGORY: PAGE, JUZ, HIZB, RUB
                if(td.mode.equals("MEMORIZATION")) {
                    // CATEGORY WITH MEMORIZATION MODE
                    // UPDATE ALL AAYAH/SURAHS TO NOT MEMORIZED
                    for(SurahSummary std : td.ranges) {
                        // Each Surah slice of the task is reset on its own, using the per-Surah
                        // Aayah numbers that getAayahRanges derived from the task's AayahId range.
                        cv = new ContentValues();
                        cv.put("AayahIsMemorized", "NOT_MEMORIZED");
                        cv.put("AayahUpdatedDate", date);
                        db.update("Aayah", cv, "AayahSurah = '" + std.surahNumber + "' AND " + "AayahNumber" + " BETWEEN " + std.aayahStart + " AND " + std.aayahEnd, null);

                        // Update Surah
                        SurahDetail surahData = getSurahProgress(std.surahNumber);
                        cv = new ContentValues();
                        cv.put("SurahUpdatedDate", date);
                        // With no Aayah memorized or in progress, the status returns to
                        // NOT_MEMORIZED and the marker is left alone. Otherwise the marker falls
                        // back to the last memorized Aayah.
                        if (surahData.notMemorizedAayahs.size() == surahData.aayahCount) {
                            cv.put("SurahIsMemorized", "NOT_MEMORIZED");
                        } else {
                            cv.put("SurahIsMemorized", "IN_PROGRESS");
                            cv.put("SurahLastAayahScheduled", surahData.lastAayahMemorized);
                        }

                        // Update Surah
                        db.update("Surahs", cv, "SurahNumber=?", new String[]{String.valueOf(std.surahNumber)});
                    }
                } else {
                    // CATEGORY WITHOUT MEMORIZATION MODE
                    // UPDATE LAST SCHEDULED AAYAH OF SURAHS NOT COVERED BY OTHER ACTIVE TASKS
                    for (SurahSummary sd : td.ranges) {
                        // Skips Surahs that another active task still covers.
                        if (!hasActiveTasksForSurah(sd.surahNumber)) {
                            SurahDetail surahData = getSurahProgress(sd.surahNumber);

                            cv = new ContentValues();
                            cv.put("SurahUpdatedDate", date);
                            cv.put("SurahLastAayahScheduled", surahData.lastAayahMemorized);

                            // Update Surah
                            db.update("Surahs", cv, "SurahNumber=?", new String[]{String.valueOf(sd.surahNumber)});
                        }
                    }
                }
            }
        }

        // Save database updated time
        AppDialogs.putStringPref("LAST_UPDATED_TIME", String.valueOf(new Date().getTime()), context);
    }

    /**
     * Returns the ids of non-completed tasks of any mode that touch the given Surah. A SURAH task
     * matches on its Surah number alone, without checking its range. A PAGE, HIZB, RUB or JUZ task
     * matches when an Aayah of this Surah lies in its group and inside its AayahId range. Grouping
     * by Surah and task makes each task id appear once, even when the task covers many Aayahs.
     */
    public ArrayList<Integer> getTaskIdsForSurah(int surahNumber) {
        SQLiteDatabase db = getReadableDatabase();

        ArrayList<Integer> ids = new ArrayList<>();

        // Get the active tasks covering the Surah
        Cursor c = db.rawQuery("SELECT TaskId, TaskCategoryNumber, TaskCategory, AayahSurah FROM Tasks T INNER JOIN Aayah A ON ((T.TaskCategory = 'SURAH' AND A.AayahSurah = T.TaskCategoryNumber AND A.AayahSurah = '" + surahNumber + "') OR ((T.TaskCategory = 'PAGE' AND A.AayahPageNumber = T.TaskCategoryNumber) OR (T.TaskCategory = 'HIZB' AND A.AayahHizbNumber = T.TaskCategoryNumber) OR (T.TaskCategory = 'RUB' AND A.AayahRubNumber = T.TaskCategoryNumber) OR (T.TaskCategory = 'JUZ' AND A.AayahJuzNumber = T.TaskCategoryNumber)) AND T.TaskAayahStart <= A.AayahId AND T.TaskAayahEnd >= A.AayahId AND A.AayahSurah = '" + surahNumber + "') AND T.TaskStatus <> 'COMPLETED' GROUP BY AayahSurah, TaskId", null);
        while (c.moveToNext()) {
            ids.add(c.getInt(c.getColumnIndex("TaskId")));
        }

        c.close();
        return ids;
    }

    /**
     * Returns non-completed tasks of any mode whose range holds the given Aayah. SURAH tasks
     * compare AayahNumber with their range. Other categories compare AayahId and also require the
     * Aayah to sit in the task's page, Hizb, Rub or Juz.
     */
    public ArrayList<Integer> getTaskIdsForAayah(int surahNumber, int aayahNumber) {
        SQLiteDatabase db = getReadableDatabase();

        ArrayList<Integer> ids = new ArrayList<>();

        // Get the active tasks covering the Aayah
        String query = "SELECT TaskId, AayahNumber, TaskCategoryNumber, TaskCategory FROM Tasks T INNER JOIN Aayah A ON ((TaskCategory = 'SURAH' AND AayahSurah = TaskCategoryNumber AND AayahNumber BETWEEN TaskAayahStart AND TaskAayahEnd) OR (TaskCategory = 'PAGE' AND AayahPageNumber = TaskCategoryNumber AND AayahId BETWEEN TaskAayahStart AND TaskAayahEnd) OR (T.TaskCategory = 'HIZB' AND A.AayahHizbNumber = T.TaskCategoryNumber AND AayahId BETWEEN TaskAayahStart AND TaskAayahEnd) OR (T.TaskCategory = 'RUB' AND A.AayahRubNumber = T.TaskCategoryNumber AND AayahId BETWEEN TaskAayahStart AND TaskAayahEnd) OR (T.TaskCategory = 'JUZ' AND A.AayahJuzNumber = T.TaskCategoryNumber AND AayahId BETWEEN TaskAayahStart AND TaskAayahEnd)) WHERE TaskStatus <> 'COMPLETED' AND AayahSurah = '" + surahNumber + "' AND AayahNumber = '" + aayahNumber + "'";

        Cursor c = db.rawQuery(query, null);

        while(c.moveToNext()) {
            ids.add(c.getInt(c.getColumnIndex("TaskId")));
        }

        c.close();

        return ids;
    }

    /**
     * Unlike getTaskIdsForAayah, this join checks only the category number, not TaskAayahStart and
     * TaskAayahEnd. A task matches whenever its Surah, page, Hizb, Rub or Juz holds the Aayah, and
     * restoreBackup relies on this to drop tasks per Aayah.
     */
    public ArrayList<Integer> getTaskIdsForAayahMode(int surahNumber, int aayahNumber, String taskMode) {
        SQLiteDatabase db = getReadableDatabase();

        ArrayList<Integer> ids = new ArrayList<>();

        // Get the active tasks of the given mode covering the Aayah
        String query = "SELECT TaskId, AayahNumber, TaskCategoryNumber, TaskCategory FROM Tasks T INNER JOIN Aayah A ON ((TaskCategory = 'SURAH' AND AayahSurah = TaskCategoryNumber) OR (TaskCategory = 'PAGE' AND AayahPageNumber = TaskCategoryNumber) OR (T.TaskCategory = 'HIZB' AND A.AayahHizbNumber = T.TaskCategoryNumber) OR (T.TaskCategory = 'RUB' AND A.AayahRubNumber = T.TaskCategoryNumber) OR (T.TaskCategory = 'JUZ' AND A.AayahJuzNumber = T.TaskCategoryNumber)) WHERE TaskStatus <> 'COMPLETED' AND TaskMode = '" + taskMode + "' AND AayahSurah = '" + surahNumber + "' AND AayahNumber = '" + aayahNumber + "'";

        Cursor c = db.rawQuery(query, null);

        while(c.moveToNext()) {
            ids.add(c.getInt(c.getColumnIndex("TaskId")));
        }

        c.close();
        return ids;
    }

    /**
     * Same join as getTaskIdsForSurah with an extra filter on TaskMode. restoreBackup calls it
     * with MEMORIZATION and with REVISION.
     */
    public ArrayList<Integer> getTaskIdsForSurahMode(int surahNumber, String taskMode) {
        SQLiteDatabase db = getReadableDatabase();

        ArrayList<Integer> ids = new ArrayList<>();

        // Get the active tasks of the given mode covering the Surah
        Cursor c = db.rawQuery("SELECT TaskId, TaskCategoryNumber, TaskCategory, AayahSurah FROM Tasks T INNER JOIN Aayah A ON ((T.TaskCategory = 'SURAH' AND A.AayahSurah = T.TaskCategoryNumber AND A.AayahSurah = '" + surahNumber + "') OR ((T.TaskCategory = 'PAGE' AND A.AayahPageNumber = T.TaskCategoryNumber) OR (T.TaskCategory = 'HIZB' AND A.AayahHizbNumber = T.TaskCategoryNumber) OR (T.TaskCategory = 'RUB' AND A.AayahRubNumber = T.TaskCategoryNumber) OR (T.TaskCategory = 'JUZ' AND A.AayahJuzNumber = T.TaskCategoryNumber)) AND T.TaskAayahStart <= A.AayahId AND T.TaskAayahEnd >= A.AayahId AND A.AayahSurah = '" + surahNumber + "') AND T.TaskStatus <> 'COMPLETED' AND T.TaskMode = '" + taskMode + "' GROUP BY AayahSurah, TaskId", null);
        while (c.moveToNext()) {
            ids.add(c.getInt(c.getColumnIndex("TaskId")));
        }

        c.close();
        return ids;
    }

    /**
     * Builds a display-ready SessionData for every non-completed task, newest id first.
     * getActiveTasksPage, getTasksPage and getTask repeat the same row mapping, so a change to
     * task fields or titles has to be made in all four.
     */
    public ArrayList<SessionData> getActiveTasks() {
        SQLiteDatabase db = getReadableDatabase();

        ArrayList<SessionData> taskList = new ArrayList<>();

        // Get all active tasks
        Cursor c = db.rawQuery("SELECT * FROM Tasks WHERE TaskStatus <> 'COMPLETED' ORDER BY TaskId DESC", null);
        while(c.moveToNext()) {
            SessionData std = new SessionData();

            // Task Data
            std.taskId = c.getInt(c.getColumnIndex("TaskId"));
            std.categoryNumber = c.getInt(c.getColumnIndex("TaskCategoryNumber"));
            std.category = c.getString(c.getColumnIndex("TaskCategory"));
            std.status = c.getString(c.getColumnIndex("TaskStatus"));
            // Task Ranges
            std.ranges = new ArrayList<>();
            std.rangeLabels = new ArrayList<>();
            std.sajdahLabels = new ArrayList<>();

            std.mode = c.getString(c.getColumnIndex("TaskMode"));
            std.notes = c.getString(c.getColumnIndex("TaskNotes"));
            std.createdBy = c.getString(c.getColumnIndex("TaskCreatedBy"));
            c.getString(c.getColumnIndex("TaskCreatedDate"));
            std.updatedDate = c.getString(c.getColumnIndex("TaskUpdatedDate"));
            std.scheduledDate = c.getString(c.getColumnIndex("TaskScheduledDate"));

            // For SURAH tasks these are Aayah numbers within the Surah; for other categories they
            // are AayahIds.
            std.aayahStart = c.getInt(c.getColumnIndex("TaskAayahStart"));
            std.aayahEnd = c.getInt(c.getColumnIndex("TaskAayahEnd"));


            // SURAH tasks keep an empty ranges list and only other categories fill it. This is why
            // setTaskStatus and deleteTask read ranges only outside their SURAH branch.
            if(std.category.equals("SURAH")) {
                // Single Surah Task
                SurahSummary sd = getSurahDetails(std.categoryNumber);
                // Titles are HTML fragments. For example, Surah 3 shows as "<b>Surah 3</b> - <b>",
                // then its name, then "</b>".
                std.title = "<b>Surah " + sd.surahNumber + "</b> - <b>" + sd.surahName + "</b>";

                // Check if Task Contains Sajdah Aayahs
                if(sd.sajdahAayahs != null && sd.sajdahAayahs.size() > 0) {
                    for (int aayah : sd.sajdahAayahs) {
                        // getSurahDetails lists the sajdah Aayahs of the whole Surah, so they are
                        // filtered to the task's range here. The slices in the other branch are
                        // already limited to the range.
                        if (aayah >= std.aayahStart && aayah <= std.aayahEnd) {
                            std.hasSajdah = true;
                            std.sajdahLabels.add(sd.surahNumber + ". " + sd.surahName + " <b>Aayah: " + aayah + "</b>");
                        }
                    }
                }
            } else {
                // Not A Single Surah Task
                std.ranges = getAayahRanges(std.aayahStart, std.aayahEnd, db);

                // One label per Surah slice. Example: a slice of Surah 4 from Aayah 10 to 14 reads
                // "4. " plus the name, then "<b>Aayah: 10</b> - <b>14</b> <small>(5)</small>",
                // where 5 is 14 - 10 + 1.
                for(SurahSummary td : std.ranges) {
                    std.rangeLabels.add(td.surahNumber + ". " + td.surahName + " <b>Aayah: " + td.aayahStart + "</b> - <b>" + td.aayahEnd + "</b> <small>(" + (td.aayahEnd - td.aayahStart + 1)+ ")</small>");

                    // Check if Task Contains Sajdah Aayahs
                    if(td.sajdahAayahs != null && td.sajdahAayahs.size() > 0) {
                        std.hasSajdah = true;
                        for (int aayah : td.sajdahAayahs) {
                            std.sajdahLabels.add(td.surahNumber + ". " + td.surahName + " <b>Aayah: " + aayah + "</b>");
                        }
                    }
                }

                // PAGE, RUB and HIZB titles use the Juz of the first slice, the group's 1-based
                // position in that Juz from getGroupIndexInJuz, and the global group number in
                // brackets. This requires the task range to cover at least one Aayah row, so that
                // ranges.get(0) exists.
                switch(std.category) {
                    case "PAGE":
                        std.title = "<b>Juz " + std.ranges.get(0).juzNumber + "</b> - <b>Page " + getGroupIndexInJuz(std.ranges.get(0).juzNumber, std.categoryNumber, std.category) + "</b> <small><small>[<i>" + std.categoryNumber + "</i>]</small></small>";
                        break;
                    case "RUB":
                        std.title = "<b>Juz " + std.ranges.get(0).juzNumber + "</b> - <b>Rub " + getGroupIndexInJuz(std.ranges.get(0).juzNumber, std.categoryNumber, std.category) + "</b> <small><small>[<i>" + std.categoryNumber + "</i>]</small></small>";
                        break;
                    case "HIZB":
                        std.title = "<b>Juz " + std.ranges.get(0).juzNumber + "</b> - <b>Hizb " + getGroupIndexInJuz(std.ranges.get(0).juzNumber, std.categoryNumber, std.category) + "</b> <small><small>[<i>" + std.categoryNumber + "</i>]</small></small>";
                        break;
                    // JUZ, and any category not listed above, shows only TaskCategoryNumber as the
                    // Juz number.
                    default:
                        std.title = "<b>Juz " + std.categoryNumber + "</b>";
                        break;
                }
            }

            // Add Task Record to ArrayList
            taskList.add(std);
        }

        c.close();

        return taskList;
    }

    /**
     * Same mapping as getActiveTasks, but for one page. LIMIT indexFrom, 25 skips indexFrom rows
     * and returns up to 25. Example: indexFrom 50 gives the 51st to 75th active tasks, newest
     * first.
     */
    public ArrayList getActiveTasksPage(int indexFrom) {
        SQLiteDatabase db = getReadableDatabase();

        ArrayList<SessionData> taskList = new ArrayList<>();

        // Get one page of active tasks
        Cursor c = db.rawQuery("SELECT * FROM Tasks WHERE TaskStatus <> 'COMPLETED' ORDER BY TaskId DESC LIMIT " + indexFrom + ", 25", null);
        while(c.moveToNext()) {
            SessionData std = new SessionData();

            // Task Data
            std.taskId = c.getInt(c.getColumnIndex("TaskId"));
            std.categoryNumber = c.getInt(c.getColumnIndex("TaskCategoryNumber"));
            std.category = c.getString(c.getColumnIndex("TaskCategory"));
            std.status = c.getString(c.getColumnIndex("TaskStatus"));
            // Task Ranges
            std.ranges = new ArrayList<>();
            std.rangeLabels = new ArrayList<>();
            std.sajdahLabels = new ArrayList<>();

            std.mode = c.getString(c.getColumnIndex("TaskMode"));
            std.notes = c.getString(c.getColumnIndex("TaskNotes"));
            std.createdBy = c.getString(c.getColumnIndex("TaskCreatedBy"));
            c.getString(c.getColumnIndex("TaskCreatedDate"));
            std.updatedDate = c.getString(c.getColumnIndex("TaskUpdatedDate"));
            std.scheduledDate = c.getString(c.getColumnIndex("TaskScheduledDate"));

            std.aayahStart = c.getInt(c.getColumnIndex("TaskAayahStart"));
            std.aayahEnd = c.getInt(c.getColumnIndex("TaskAayahEnd"));


            if(std.category.equals("SURAH")) {
                // Single Surah Task
                SurahSummary sd = getSurahDetails(std.categoryNumber);
                std.title = "<b>Surah " + sd.surahNumber + "</b> - <b>" + sd.surahName + "</b>";

                // Check if Task Contains Sajdah Aayahs
                if(sd.sajdahAayahs != null && sd.sajdahAayahs.size() > 0) {
                    for (int aayah : sd.sajdahAayahs) {
                        if (aayah >= std.aayahStart && aayah <= std.aayahEnd) {
                            std.hasSajdah = true;
                            std.sajdahLabels.add(sd.surahNumber + ". " + sd.surahName + " <b>Aayah: " + aayah + "</b>");
                        }
                    }
                }
            } else {
                // Not A Single Surah Task
                std.ranges = getAayahRanges(std.aayahStart, std.aayahEnd, db);

                for(SurahSummary td : std.ranges) {
                    std.rangeLabels.add(td.surahNumber + ". " + td.surahName + " <b>Aayah: " + td.aayahStart + "</b> - <b>" + td.aayahEnd + "</b> <small>(" + (td.aayahEnd - td.aayahStart + 1)+ ")</small>");

                    // Check if Task Contains Sajdah Aayahs
                    if(td.sajdahAayahs != null && td.sajdahAayahs.size() > 0) {
                        std.hasSajdah = true;
                        for (int aayah : td.sajdahAayahs) {
                            std.sajdahLabels.add(td.surahNumber + ". " + td.surahName + " <b>Aayah: " + aayah + "</b>");
                        }
                    }
                }

                switch(std.category) {
                    case "PAGE":
                        std.title = "<b>Juz " + std.ranges.get(0).juzNumber + "</b> - <b>Page " + getGroupIndexInJuz(std.ranges.get(0).juzNumber, std.categoryNumber, std.category) + "</b> <small><small>[<i>" + std.categoryNumber + "</i>]</small></small>";
                        break;
                    case "RUB":
                        std.title = "<b>Juz " + std.ranges.get(0).juzNumber + "</b> - <b>Rub " + getGroupIndexInJuz(std.ranges.get(0).juzNumber, std.categoryNumber, std.category) + "</b> <small><small>[<i>" + std.categoryNumber + "</i>]</small></small>";
                        break;
                    case "HIZB":
                        std.title = "<b>Juz " + std.ranges.get(0).juzNumber + "</b> - <b>Hizb " + getGroupIndexInJuz(std.ranges.get(0).juzNumber, std.categoryNumber, std.category) + "</b> <small><small>[<i>" + std.categoryNumber + "</i>]</small></small>";
                        break;
                    default:
                        std.title = "<b>Juz " + std.categoryNumber + "</b>";
                        break;
                }
            }

            // Add Task Record to ArrayList
            taskList.add(std);
        }

        c.close();

        return taskList;
    }

    /**
     * Like getActiveTasksPage, but completed tasks are included. Pages hold 25 tasks in descending
     * TaskId order.
     */
    public ArrayList getTasksPage(int indexFrom) {
        SQLiteDatabase db = getReadableDatabase();

        ArrayList<SessionData> taskList = new ArrayList<>();

        // Get one page of all tasks
        Cursor c = db.rawQuery("SELECT * FROM Tasks ORDER BY TaskId DESC LIMIT " + indexFrom + ", 25", null);
        while(c.moveToNext()) {
            SessionData std = new SessionData();

            // Task Data
            std.taskId = c.getInt(c.getColumnIndex("TaskId"));
            std.categoryNumber = c.getInt(c.getColumnIndex("TaskCategoryNumber"));
            std.category = c.getString(c.getColumnIndex("TaskCategory"));
            std.status = c.getString(c.getColumnIndex("TaskStatus"));
            // Task Ranges
            std.ranges = new ArrayList<>();
            std.rangeLabels = new ArrayList<>();
            std.sajdahLabels = new ArrayList<>();

            std.mode = c.getString(c.getColumnIndex("TaskMode"));
            std.notes = c.getString(c.getColumnIndex("TaskNotes"));
            std.createdBy = c.getString(c.getColumnIndex("TaskCreatedBy"));
            c.getString(c.getColumnIndex("TaskCreatedDate"));
            std.updatedDate = c.getString(c.getColumnIndex("TaskUpdatedDate"));
            std.scheduledDate = c.getString(c.getColumnIndex("TaskScheduledDate"));

            std.aayahStart = c.getInt(c.getColumnIndex("TaskAayahStart"));
            std.aayahEnd = c.getInt(c.getColumnIndex("TaskAayahEnd"));


            if(std.category.equals("SURAH")) {
                // Single Surah Task
                SurahSummary sd = getSurahDetails(std.categoryNumber);
                std.title = "<b>Surah " + sd.surahNumber + "</b> - <b>" + sd.surahName + "</b>";

                // Check if Task Contains Sajdah Aayahs
                if(sd.sajdahAayahs != null && sd.sajdahAayahs.size() > 0) {
                    for (int aayah : sd.sajdahAayahs) {
                        if (aayah >= std.aayahStart && aayah <= std.aayahEnd) {
                            std.hasSajdah = true;
                            std.sajdahLabels.add(sd.surahNumber + ". " + sd.surahName + " <b>Aayah: " + aayah + "</b>");
                        }
                    }
                }
            } else {
                // Not A Single Surah Task
                std.ranges = getAayahRanges(std.aayahStart, std.aayahEnd, db);

                for(SurahSummary td : std.ranges) {
                    std.rangeLabels.add(td.surahNumber + ". " + td.surahName + " <b>Aayah: " + td.aayahStart + "</b> - <b>" + td.aayahEnd + "</b> <small>(" + (td.aayahEnd - td.aayahStart + 1)+ ")</small>");

                    // Check if Task Contains Sajdah Aayahs
                    if(td.sajdahAayahs != null && td.sajdahAayahs.size() > 0) {
                        std.hasSajdah = true;
                        for (int aayah : td.sajdahAayahs) {
                            std.sajdahLabels.add(td.surahNumber + ". " + td.surahName + " <b>Aayah: " + aayah + "</b>");
                        }
                    }
                }

                switch(std.category) {
                    case "PAGE":
                        std.title = "<b>Juz " + std.ranges.get(0).juzNumber + "</b> - <b>Page " + getGroupIndexInJuz(std.ranges.get(0).juzNumber, std.categoryNumber, std.category) + "</b> <small><small>[<i>" + std.categoryNumber + "</i>]</small></small>";
                        break;
                    case "RUB":
                        std.title = "<b>Juz " + std.ranges.get(0).juzNumber + "</b> - <b>Rub " + getGroupIndexInJuz(std.ranges.get(0).juzNumber, std.categoryNumber, std.category) + "</b> <small><small>[<i>" + std.categoryNumber + "</i>]</small></small>";
                        break;
                    case "HIZB":
                        std.title = "<b>Juz " + std.ranges.get(0).juzNumber + "</b> - <b>Hizb " + getGroupIndexInJuz(std.ranges.get(0).juzNumber, std.categoryNumber, std.category) + "</b> <small><small>[<i>" + std.categoryNumber + "</i>]</small></small>";
                        break;
                    default:
                        std.title = "<b>Juz " + std.categoryNumber + "</b>";
                        break;
                }
            }

            // Add Task Record to ArrayList
            taskList.add(std);
        }

        c.close();

        return taskList;
    }

    /**
     * Loads one task by id with the same mapping as getActiveTasks. The result of moveToNext is
     * not checked, so the row has to exist for the column reads to work.
     */
    public SessionData getTask(int taskId) {
        SQLiteDatabase db = getReadableDatabase();

        SessionData std = new SessionData();

        // Get the task record
        Cursor c = db.rawQuery("SELECT * FROM Tasks WHERE TaskId = '" + taskId + "'", null);
        c.moveToNext();

        // Task Data
        std.taskId = c.getInt(c.getColumnIndex("TaskId"));
        std.categoryNumber = c.getInt(c.getColumnIndex("TaskCategoryNumber"));
        std.category = c.getString(c.getColumnIndex("TaskCategory"));
        std.status = c.getString(c.getColumnIndex("TaskStatus"));
        // Task Ranges
        std.ranges = new ArrayList<>();
        std.rangeLabels = new ArrayList<>();
        std.sajdahLabels = new ArrayList<>();

        std.mode = c.getString(c.getColumnIndex("TaskMode"));
        std.notes = c.getString(c.getColumnIndex("TaskNotes"));
        std.createdBy = c.getString(c.getColumnIndex("TaskCreatedBy"));
        c.getString(c.getColumnIndex("TaskCreatedDate"));
        std.updatedDate = c.getString(c.getColumnIndex("TaskUpdatedDate"));
        std.scheduledDate = c.getString(c.getColumnIndex("TaskScheduledDate"));

        std.aayahStart = c.getInt(c.getColumnIndex("TaskAayahStart"));
        std.aayahEnd = c.getInt(c.getColumnIndex("TaskAayahEnd"));


        if(std.category.equals("SURAH")) {
            // Single Surah Task
            SurahSummary sd = getSurahDetails(std.categoryNumber);
            std.title = "<b>Surah " + sd.surahNumber + "</b> - <b>" + sd.surahName + "</b>";

            // Check if Task Contains Sajdah Aayahs
            if(sd.sajdahAayahs != null && sd.sajdahAayahs.size() > 0) {
                for (int aayah : sd.sajdahAayahs) {
                    if (aayah >= std.aayahStart && aayah <= std.aayahEnd) {
                        std.hasSajdah = true;
                        std.sajdahLabels.add(sd.surahNumber + ". " + sd.surahName + " <b>Aayah: " + aayah + "</b>");
                    }
                }
            }
        } else {
            // Not A Single Surah Task
            std.ranges = getAayahRanges(std.aayahStart, std.aayahEnd, db);

            for(SurahSummary td : std.ranges) {
                std.rangeLabels.add(td.surahNumber + ". " + td.surahName + " <b>Aayah: " + td.aayahStart + "</b> - <b>" + td.aayahEnd + "</b> <small>(" + (td.aayahEnd - td.aayahStart + 1)+ ")</small>");

                // Check if Task Contains Sajdah Aayahs
                if(td.sajdahAayahs != null && td.sajdahAayahs.size() > 0) {
                    std.hasSajdah = true;
                    for (int aayah : td.sajdahAayahs) {
                        std.sajdahLabels.add(td.surahNumber + ". " + td.surahName + " <b>Aayah: " + aayah + "</b>");
                    }
                }
            }

            switch(std.category) {
                case "PAGE":
                    std.title = "<b>Juz " + std.ranges.get(0).juzNumber + "</b> - <b>Page " + getGroupIndexInJuz(std.ranges.get(0).juzNumber, std.categoryNumber, std.category) + "</b> <small><small>[<i>" + std.categoryNumber + "</i>]</small></small>";
                    break;
                case "RUB":
                    std.title = "<b>Juz " + std.ranges.get(0).juzNumber + "</b> - <b>Rub " + getGroupIndexInJuz(std.ranges.get(0).juzNumber, std.categoryNumber, std.category) + "</b> <small><small>[<i>" + std.categoryNumber + "</i>]</small></small>";
                    break;
                case "HIZB":
                    std.title = "<b>Juz " + std.ranges.get(0).juzNumber + "</b> - <b>Hizb " + getGroupIndexInJuz(std.ranges.get(0).juzNumber, std.categoryNumber, std.category) + "</b> <small><small>[<i>" + std.categoryNumber + "</i>]</small></small>";
                    break;
                default:
                    std.title = "<b>Juz " + std.categoryNumber + "</b>";
                    break;
            }
        }

        c.close();

        return std;
    }

    /**
     * Inserts a NOT_STARTED task and marks its range. surahNumber is stored as TaskCategoryNumber
     * for every category. s and e are Aayah numbers for SURAH tasks and AayahIds for the other
     * categories. Returns the new row id from SQLiteDatabase.insert, which is -1 when the insert
     * fails.
     */
    public int addTask(int surahNumber, int s, int e, String taskCategory, String taskMode, String taskCreator, String scheduledDate) {
        SQLiteDatabase db = getWritableDatabase();

        String date = StringUtils.currentTimestamp();

        // INSERT NEW TASK
        ContentValues cv = new ContentValues();
        cv.put("TaskCategoryNumber", surahNumber);
        cv.put("TaskAayahStart", s);
        cv.put("TaskAayahEnd", e);
        cv.put("TaskCategory", taskCategory);
        cv.put("TaskStatus", "NOT_STARTED");
        cv.put("TaskMode", taskMode);
        cv.put("TaskNotes", "");
        cv.put("TaskCreatedBy", taskCreator);
        cv.put("TaskCreatedDate", date);
        cv.put("TaskUpdatedDate", date);
        cv.put("TaskScheduledDate", scheduledDate);

        // Insert new Task
        long l = db.insert("Tasks", null, cv);

        // For SURAH tasks, the Surah marker becomes the task end. Only MEMORIZATION tasks move the
        // Surah and its Aayahs to IN_PROGRESS.
        if(taskCategory.equals("SURAH")) {
            // UPDATE SURAH DETAILS
            cv = new ContentValues();
            cv.put("SurahLastAayahScheduled", e);
            cv.put("SurahUpdatedDate", date);

            // Update status to in-progress only for Memorization tasks
            if(taskMode.equals("MEMORIZATION")) {
                cv.put("SurahIsMemorized", "IN_PROGRESS");
            }

            // Update Surah
            db.update("Surahs", cv, "SurahNumber=?", new String[]{String.valueOf(surahNumber)});

            // UPDATE ALL AAYAH in task
            if(taskMode.equals("MEMORIZATION")) {
                cv = new ContentValues();
                cv.put("AayahIsMemorized", "IN_PROGRESS");
                cv.put("AayahUpdatedDate", date);
                db.update("Aayah", cv, "AayahSurah = '" + surahNumber + "' AND " + "AayahNumber" + " BETWEEN " + s + " AND " + e, null);
            }
        } else {
            // UPDATE SURAH DETAILS
            cv = new ContentValues();
            cv.put("SurahUpdatedDate", date);

            // Update status to in-progress only for Memorization tasks
            if(taskMode.equals("MEMORIZATION")) {
                cv.put("SurahIsMemorized", "IN_PROGRESS");
            }

            // One ContentValues is reused for every slice, and only the marker changes. Example: a
            // range covering Surah 2 Aayahs 20 to 25 and Surah 3 Aayahs 1 to 4 sets Surah 2's
            // marker to 25 and Surah 3's to 4.
            for(SurahSummary std : getAayahRanges(s, e, db)) {
                cv.put("SurahLastAayahScheduled", std.aayahEnd);

                // Update Surah
                db.update("Surahs", cv, "SurahNumber=?", new String[]{String.valueOf(std.surahNumber)});
            }

            // UPDATE ALL AAYAH in task
            if(taskMode.equals("MEMORIZATION")) {
                cv = new ContentValues();
                cv.put("AayahUpdatedDate", date);
                cv.put("AayahIsMemorized", "IN_PROGRESS");
                // Non-Surah ranges are matched on AayahId, unlike the AayahNumber match in the
                // SURAH branch.
                db.update("Aayah", cv, "AayahId" + " BETWEEN " + s + " AND " + e, null);
            }
        }

        // Close database after updates are performed
        db.close();

        // Save database updated time
        AppDialogs.putStringPref("LAST_UPDATED_TIME", String.valueOf(new Date().getTime()), context);

        // The long row id is narrowed to int.
        return (int) l;
    }

    /**
     * Moves a PAGE, HIZB, RUB or JUZ task from AayahIds olds..olde to s..e. Both ranges are
     * resolved into Surah slices before any status change. The old range is reset before the new
     * one is marked, and old Surahs are reset before new ones get their marker. As a result,
     * anything in both ranges ends up IN_PROGRESS with the new marker.
     */
    public void updateTaskRange(int taskId, int s, int e, int olds, int olde, String taskMode, String scheduledDate) {
        SQLiteDatabase db = getWritableDatabase();

        String date = StringUtils.currentTimestamp();

        // UPDATE TASK DETAILS
        ContentValues cv = new ContentValues();
        cv.put("TaskAayahStart", s);
        cv.put("TaskAayahEnd", e);
        cv.put("TaskUpdatedDate", date);
        cv.put("TaskScheduledDate", scheduledDate);

        // Update Task
        db.update("Tasks", cv, "TaskId=?", new String[]{String.valueOf(taskId)});

        ArrayList<SurahSummary> ranges = getAayahRanges(s, e, db);
        ArrayList<SurahSummary> oldRanges = getAayahRanges(olds, olde, db);

        // UPDATE ALL AAYAH in task
        if(taskMode.equals("MEMORIZATION")) {
            // Remove all old Aayah from task and mark as 'Not Memorized'
            cv = new ContentValues();
            cv.put("AayahIsMemorized", "NOT_MEMORIZED");
            cv.put("AayahUpdatedDate", date);
            // For MEMORIZATION tasks, every Aayah in the old range is first set unmemorized,
            // whatever its earlier status. Example: old range 100 to 110 and new range 105 to 115
            // leave 100 to 104 NOT_MEMORIZED and 105 to 115 IN_PROGRESS.
            db.update("Aayah", cv, "AayahId BETWEEN " + olds + " AND " + olde, null);

            // Add all Aayah to task as 'In Progress'
            cv.put("AayahIsMemorized", "IN_PROGRESS");
            db.update("Aayah", cv, "AayahId" + " BETWEEN " + s + " AND " + e, null);
        }

        // Reset Memorized Details for all Surahs that were previously included in this task range
        cv = new ContentValues();
        cv.put("SurahUpdatedDate", date);

        // For each Surah of the old range, getSurahDetails is read after the Aayah updates. Its
        // last memorized entry becomes the marker, or 0 when no Aayah is memorized.
        for(SurahSummary std : oldRanges) {
            // Update Surahs (last memorized aayahs)
            SurahSummary sd = getSurahDetails(std.surahNumber);
            int lastMemorizedAayah = 0;

            // Last memorized Aayah becomes the last scheduled one
            if(sd.memorizedAayahs != null && sd.memorizedAayahs.size() > 0) {
                lastMemorizedAayah = sd.memorizedAayahs.get(sd.memorizedAayahs.size() - 1);
            }

            cv.put("SurahLastAayahScheduled", lastMemorizedAayah);

            // Check if no Aayah of the Surah is memorized or in progress
            if(sd.notMemorizedAayahs != null && sd.notMemorizedAayahs.size() == sd.aayahCount) {
                // Reset Surah status to Not Memorized
                cv.put("SurahIsMemorized", "NOT_MEMORIZED");
            } else {
                // The ContentValues is shared across Surahs. Removing the key keeps a
                // NOT_MEMORIZED value set for an earlier Surah from being written to this one.
                cv.remove("SurahIsMemorized");
            }

            // Update Surahs
            db.update("Surahs", cv, "SurahNumber=?", new String[]{String.valueOf(std.surahNumber)});
        }

        // Update Memorization Details for all Surahs included in the new task range
        cv = new ContentValues();
        cv.put("SurahUpdatedDate", date);

        // Update status to in-progress only for Memorization tasks
        if(taskMode.equals("MEMORIZATION")) {
            cv.put("SurahIsMemorized", "IN_PROGRESS");
        }

        // Each Surah of the new range gets the end of its slice as its marker, and IN_PROGRESS for
        // MEMORIZATION tasks.
        for(SurahSummary std : ranges) {
            cv.put("SurahLastAayahScheduled", std.aayahEnd);

            // Update Surah
            db.update("Surahs", cv, "SurahNumber=?", new String[]{String.valueOf(std.surahNumber)});
        }

        // Close database after updates are performed
        db.close();

        // Save database updated time
        AppDialogs.putStringPref("LAST_UPDATED_TIME", String.valueOf(new Date().getTime()), context);
    }

    /**
     * Moves a SURAH task within Surah surah. olds and olde become the stored task range and the
     * Surah marker; s..e is the range that gets reset. For MEMORIZATION tasks, s..e is set to
     * NOT_MEMORIZED first and olds..olde to IN_PROGRESS second, so Aayahs in both ranges end up
     * IN_PROGRESS. Example: s..e of 1..5 and olds..olde of 3..8 leave 1 and 2 unmemorized and 3 to
     * 8 in progress. The Surah's stored status is not changed.
     */
    public void updateSurahTaskRange(int taskId, int surah, int olds, int olde, int s, int e, String taskMode, String scheduledDate) {
        SQLiteDatabase db = getWritableDatabase();

        String date = StringUtils.currentTimestamp();

        // UPDATE TASK DETAILS
        ContentValues cv = new ContentValues();
        cv.put("TaskAayahStart", olds);
        cv.put("TaskAayahEnd", olde);
        cv.put("TaskUpdatedDate", date);
        cv.put("TaskScheduledDate", scheduledDate);

        // Update Task
        db.update("Tasks", cv, "TaskId=?", new String[]{String.valueOf(taskId)});


        // Update Surahs
        cv = new ContentValues();
        cv.put("SurahLastAayahScheduled", olde);
        cv.put("SurahUpdatedDate", date);

        // Update Surah
        db.update("Surahs", cv, "SurahNumber=?", new String[]{String.valueOf(surah)});

        // UPDATE ALL AAYAH in task
        if(taskMode.equals("MEMORIZATION")) {
            // Remove all old Aayah from task and mark as 'Not Memorized'
            cv = new ContentValues();
            cv.put("AayahIsMemorized", "NOT_MEMORIZED");
            cv.put("AayahUpdatedDate", date);
            db.update("Aayah", cv, "AayahSurah = '" + surah + "' AND AayahNumber BETWEEN " + s + " AND " + e, null);

            // Add all Aayah to task as 'In Progress'
            cv = new ContentValues();
            cv.put("AayahIsMemorized", "IN_PROGRESS");
            cv.put("AayahUpdatedDate", date);
            db.update("Aayah", cv, "AayahSurah = '" + surah + "' AND AayahNumber BETWEEN " + olds + " AND " + olde, null);
        }

        // Close database after updates are performed
        db.close();

        // Save database updated time
        AppDialogs.putStringPref("LAST_UPDATED_TIME", String.valueOf(new Date().getTime()), context);
    }

    /**
     * Writes the new status, and only COMPLETED has side effects. In either mode, every Aayah in
     * the task range then gets one more read and becomes MEMORIZED. The Surah itself becomes
     * MEMORIZED only for a MEMORIZATION task that leaves all its Aayahs memorized. tdata must
     * carry its range and, for non-SURAH tasks, the slices built by getTask or getActiveTasks.
     */
    public void setTaskStatus(SessionData tdata, String status) {
        SQLiteDatabase db = getWritableDatabase();

        String date = StringUtils.currentTimestamp();

        // Update Task Status
        ContentValues cv = new ContentValues();
        cv.put("TaskStatus", status);
        cv.put("TaskUpdatedDate", date);
        db.update("Tasks", cv, "TaskId=?", new String[] {String.valueOf(tdata.taskId)});

        if(status.equals("COMPLETED")) {
            if(tdata.category.equals("SURAH")) {
                db.execSQL("UPDATE Aayah SET AayahReadCount = AayahReadCount + 1, AayahIsMemorized = 'MEMORIZED', AayahUpdatedDate = '" + date + "' WHERE AayahSurah = '" + tdata.categoryNumber + "' AND AayahNumber BETWEEN " + tdata.aayahStart + " AND " + tdata.aayahEnd);

                // Read after the Aayah update, so the memorized count includes this task's range.
                SurahDetail sdata = getSurahProgress(tdata.categoryNumber);

                ContentValues cv2 = new ContentValues();
                cv2.put("SurahUpdatedDate", date);
                if(tdata.mode.equals("MEMORIZATION") && sdata.memorizedAayahs.size() == sdata.aayahCount) {
                    // Mark Surah as memorized
                    cv2.put("SurahIsMemorized", "MEMORIZED");
                }

                // Finishing at the Surah's last Aayah writes 0 to both markers, the seeded values.
                // Otherwise the task end becomes the last memorized Aayah. Example: in a 7-Aayah
                // Surah, completing 1 to 4 stores 4, and completing 5 to 7 stores 0 and 0.
                if(tdata.aayahEnd == sdata.aayahCount) {
                    cv2.put("SurahLastAayahMemorized", 0);
                    cv2.put("SurahLastAayahScheduled", 0);
                } else {
                    cv2.put("SurahLastAayahMemorized", tdata.aayahEnd);
                }

                // Update Surah
                db.update("Surahs", cv2, "SurahNumber=?", new String[]{String.valueOf(sdata.surahNumber)});
            } else {
                // Each Surah slice is handled like a SURAH task, with the slice's own start and
                // end in place of the task range.
                for (SurahSummary sdata1 : tdata.ranges) {
                    db.execSQL("UPDATE Aayah SET AayahReadCount = AayahReadCount + 1, AayahIsMemorized = 'MEMORIZED', AayahUpdatedDate = '" + date + "' WHERE AayahSurah = '" + sdata1.surahNumber + "' AND AayahNumber BETWEEN " + sdata1.aayahStart + " AND " + sdata1.aayahEnd);

                    SurahDetail sdata = getSurahProgress(sdata1.surahNumber);

                    ContentValues cv2 = new ContentValues();
                    cv2.put("SurahUpdatedDate", date);
                    if (tdata.mode.equals("MEMORIZATION") && sdata.memorizedAayahs.size() == sdata.aayahCount) {
                        // Mark Surah as memorized
                        cv2.put("SurahIsMemorized", "MEMORIZED");
                    }

                    if (sdata1.aayahEnd == sdata.aayahCount) {
                        cv2.put("SurahLastAayahMemorized", 0);
                        cv2.put("SurahLastAayahScheduled", 0);
                    } else {
                        cv2.put("SurahLastAayahMemorized", sdata1.aayahEnd);
                    }

                    // Update Surah
                    db.update("Surahs", cv2, "SurahNumber=?", new String[]{String.valueOf(sdata.surahNumber)});
                }
            }
        }

        // Close database after updates are performed
        db.close();

        // Save database updated time
        AppDialogs.putStringPref("LAST_UPDATED_TIME", String.valueOf(new Date().getTime()), context);
    }


    /**** ---- SURAHS ---- ****/

    public ArrayList<Integer> getSurahIdsByRevelation(String revelationOrder){
        // Lists Surahs not marked MEMORIZED that still have at least one Aayah outside every
        // active MEMORIZATION task. The mode and status filters sit in the LEFT JOIN's ON clause,
        // so an uncovered Aayah yields a row with a NULL TaskId. The later TaskId IS NULL filter
        // keeps only those rows before grouping by Surah.
        SQLiteDatabase db = getReadableDatabase();

        ArrayList<Integer> surahs = new ArrayList<>();
        String query = "SELECT SurahNumber FROM Surahs S " +
                " INNER JOIN Aayah A ON A.AayahSurah = S.SurahNumber " +
                " LEFT JOIN Tasks T ON ((T.TaskCategory = 'SURAH' AND A.AayahSurah = T.TaskCategoryNumber AND A.AayahNumber BETWEEN T.TaskAayahStart AND T.TaskAayahEnd) OR ((T.TaskCategory = 'PAGE' AND A.AayahPageNumber = T.TaskCategoryNumber) OR (T.TaskCategory = 'HIZB' AND A.AayahHizbNumber = T.TaskCategoryNumber) OR (T.TaskCategory = 'RUB' AND A.AayahRubNumber = T.TaskCategoryNumber) OR (T.TaskCategory = 'JUZ' AND A.AayahJuzNumber = T.TaskCategoryNumber)) AND A.AayahId BETWEEN T.TaskAayahStart AND T.TaskAayahEnd) AND T.TaskMode = 'MEMORIZATION' AND T.TaskStatus <> 'COMPLETED' " +
                " WHERE S.SurahIsMemorized <> 'MEMORIZED' ";

        // The string MEDINA selects revelation order above 86. Any other value, including an empty
        // one, selects 86 and below. Results are ordered by revelation order.
        if(!revelationOrder.isEmpty() && revelationOrder.equals("MEDINA")) {
            // ONLY MEDINA SURAHS
            query += " AND S.SurahRevelationOrder > 86";
        } else {
            // ONLY MECCA SURAHS
            query += " AND S.SurahRevelationOrder <= 86";
        }

        query += " AND T.TaskId IS NULL GROUP BY AayahSurah ORDER BY S.SurahRevelationOrder ASC";

        Cursor c = db.rawQuery(query, null);

        while (c.moveToNext()) {
            // Add Surah Record to ArrayList
            surahs.add(c.getInt(c.getColumnIndex("SurahNumber")));
        }

        c.close();

        return surahs;
    }

    /**
     * Same selection as getSurahIdsByRevelation without the revelation split, ordered by
     * SurahWordCount. Only DESC sorts the largest first; anything else sorts ascending.
     */
    public ArrayList<Integer> getSurahIdsByWordCount(String sort){
        SQLiteDatabase db = getReadableDatabase();

        ArrayList<Integer> surahs = new ArrayList<>();
        String query = "SELECT SurahNumber FROM Surahs S " +
                " INNER JOIN Aayah A ON A.AayahSurah = S.SurahNumber " +
                " LEFT JOIN Tasks T ON ((T.TaskCategory = 'SURAH' AND A.AayahSurah = T.TaskCategoryNumber AND A.AayahNumber BETWEEN T.TaskAayahStart AND T.TaskAayahEnd) OR ((T.TaskCategory = 'PAGE' AND A.AayahPageNumber = T.TaskCategoryNumber) OR (T.TaskCategory = 'HIZB' AND A.AayahHizbNumber = T.TaskCategoryNumber) OR (T.TaskCategory = 'RUB' AND A.AayahRubNumber = T.TaskCategoryNumber) OR (T.TaskCategory = 'JUZ' AND A.AayahJuzNumber = T.TaskCategoryNumber)) AND A.AayahId BETWEEN T.TaskAayahStart AND T.TaskAayahEnd) AND T.TaskMode = 'MEMORIZATION' AND T.TaskStatus <> 'COMPLETED' " +
                " WHERE S.SurahIsMemorized <>  'MEMORIZED' AND T.TaskId IS NULL GROUP BY AayahSurah ORDER BY S.SurahWordCount ";

        if(!sort.isEmpty() && sort.equals("DESC")) {
            // Sort from most to least
            query += "DESC";
        } else {
            // DEFAULT -> Sort from least to most
            query += "ASC";
        }


        Cursor c = db.rawQuery(query, null);

        while(c.moveToNext()) {
            // Add Surah Record to ArrayList
            surahs.add(c.getInt(c.getColumnIndex("SurahNumber")));
        }

        c.close();
        return surahs;
    }

    // Picks a random Surah that is not memorized and has unscheduled Aayahs
    public int countMemorizedAayahs() {
        // Uses the same uncovered-Aayah selection as getSurahIdsByRevelation. It returns a
        // SurahNumber rather than a count, or 0 when no Surah qualifies.
        SQLiteDatabase db = getReadableDatabase();

        String query = "SELECT SurahNumber FROM Surahs S " +
                " INNER JOIN Aayah A ON A.AayahSurah = S.SurahNumber " +
                " LEFT JOIN Tasks T ON ((T.TaskCategory = 'SURAH' AND A.AayahSurah = T.TaskCategoryNumber AND A.AayahNumber BETWEEN T.TaskAayahStart AND T.TaskAayahEnd) OR ((T.TaskCategory = 'PAGE' AND A.AayahPageNumber = T.TaskCategoryNumber) OR (T.TaskCategory = 'HIZB' AND A.AayahHizbNumber = T.TaskCategoryNumber) OR (T.TaskCategory = 'RUB' AND A.AayahRubNumber = T.TaskCategoryNumber) OR (T.TaskCategory = 'JUZ' AND A.AayahJuzNumber = T.TaskCategoryNumber)) AND A.AayahId BETWEEN T.TaskAayahStart AND T.TaskAayahEnd) AND T.TaskMode = 'MEMORIZATION' AND T.TaskStatus <> 'COMPLETED' " +
                " WHERE S.SurahIsMemorized <>  'MEMORIZED' AND T.TaskId IS NULL GROUP BY AayahSurah  ORDER BY RANDOM() LIMIT 1";


        Cursor c = db.rawQuery(query, null);

        int surahId = 0;
        c.moveToNext();
        // The cursor is moved first, but the column is read only when the query returned a row.
        if(c.getCount() > 0) {
            surahId = c.getInt(c.getColumnIndex("SurahNumber"));
        }

        c.close();
        return surahId;
    }

    /**
     * True only when the number passes AppDialogs.isValidSurah, at least one Aayah of the Surah is
     * NOT_MEMORIZED, and no non-completed SURAH-category MEMORIZATION task exists for it. Tasks of
     * other categories that touch the Surah are not checked here.
     */
    public boolean isSurahUnscheduled(int surahId) {
        if(AppDialogs.isValidSurah(surahId)) {
            SQLiteDatabase db = getReadableDatabase();

            Cursor c = db.query("Aayah", new String[]{"AayahNumber"}, "AayahSurah =? AND AayahIsMemorized =?", new String[]{String.valueOf(surahId), "NOT_MEMORIZED"}, null, null, null);
            if(c.getCount() > 0) {
                // The first cursor is closed before the variable is reused. The close after the
                // block handles whichever cursor is still open.
                c.close();
                c = db.query("Tasks", new String[]{"TaskId"}, "TaskCategoryNumber =? AND TaskCategory =? AND TaskMode = ? AND TaskStatus <> ?", new String[]{String.valueOf(surahId), "SURAH", "MEMORIZATION", "COMPLETED"}, null, null, null);

                if(c.getCount() == 0) {
                    c.close();
                    return true;
                }
            }

            c.close();
        }

        return false;
    }

    /**
     * Builds a SurahSummary for the whole Surah: name, Aayah count, sajdah Aayahs and one list per
     * status. The inner query writes each status group as the status, a colon and the numbers, and
     * joins the groups with hyphens, for example MEMORIZED:1,2-NOT_MEMORIZED:3,4,5. The loop below
     * splits on the hyphen, then on the colon; getAayahRanges and getJuzRanges use the separators
     * the other way round. With no Aayah rows the query returns nothing, and the object keeps its
     * defaults.
     */
    public SurahSummary getSurahDetails(int surahNumber) {
        SQLiteDatabase db = getReadableDatabase();

        SurahSummary std = new SurahSummary();

        String query = "SELECT SurahNumber, SurahPageStart, SurahAayahCount, SajdahAayah, SurahName, AayahNumbers " +
                "FROM (SELECT AayahSurah, GROUP_CONCAT(AayahNumbers, '-') AS AayahNumbers " +
                "FROM (SELECT AayahSurah, AayahIsMemorized, AayahIsMemorized || ':' || GROUP_CONCAT(AayahNumber) AS AayahNumbers " +
                "FROM Aayah WHERE AayahSurah = '" + surahNumber + "' " +
                "GROUP BY AayahSurah, AayahIsMemorized) " +
                "GROUP BY AayahSurah) AS AT " +
                "INNER JOIN Surahs S ON S.SurahNumber = AT.AayahSurah " +
                "LEFT JOIN (SELECT AayahSurah, GROUP_CONCAT(AayahNumber) AS SajdahAayah FROM Aayah WHERE AayahIsSajdah = '1' GROUP BY AayahSurah) SJ " +
                "ON SJ.AayahSurah = S.SurahNumber " +
                " WHERE SurahNumber = '" + surahNumber + "'";

        // Get Surah Details
        Cursor c = db.rawQuery(query, null);

        c.moveToNext();
        if(c.getCount() > 0) {
            std.surahName = c.getString(c.getColumnIndex("SurahName"));
            std.surahNumber = c.getInt(c.getColumnIndex("SurahNumber"));

            c.getInt(c.getColumnIndex("SurahPageStart"));
            int iRangeStart = 1;
            int iRangeEnd = c.getInt(c.getColumnIndex("SurahAayahCount"));

            // A whole-Surah summary spans Aayah 1 to the stored Aayah count.
            std.aayahStart = iRangeStart;
            std.aayahEnd = iRangeEnd;
            std.aayahCount = c.getInt(c.getColumnIndex("SurahAayahCount"));
            // Load Sajdah Aayahs
            std.sajdahAayahs = c.getString(c.getColumnIndex("SajdahAayah")) != null ? AppDialogs.parseSortedInts(c.getString(c.getColumnIndex("SajdahAayah")).split(",")) : new ArrayList<>();

            String[] aayahData = c.getString(c.getColumnIndex("AayahNumbers")).split("-");
            List<String> aayah;
            for (String anAayahData : aayahData) {
                aayah = Arrays.asList(anAayahData.split(":"));

                // A status absent from the string leaves its list unset, which callers such as
                // updateTaskRange check for null. Anything other than MEMORIZED or IN_PROGRESS
                // goes to notMemorizedAayahs.
                if (aayah.get(0).equals("MEMORIZED")) {
                    std.memorizedAayahs = AppDialogs.parseSortedInts(aayah.get(1).split(","));
                } else if (aayah.get(0).equals("IN_PROGRESS")) {
                    std.inProgressAayahs = AppDialogs.parseSortedInts(aayah.get(1).split(","));
                } else {
                    std.notMemorizedAayahs = AppDialogs.parseSortedInts(aayah.get(1).split(","));
                }
            }
        }

        c.close();

        return std;
    }

    /**
     * Splits the AayahId range start..end into one SurahSummary per Surah it touches. Each entry
     * holds the slice's lowest and highest AayahNumber, the sajdah Aayahs inside the range and the
     * per-status lists. Example: a range running from the end of Surah 2 into Surah 3 yields two
     * entries. It takes the caller's database so that write methods can call it before closing
     * their connection. Status groups are written as the status, a hyphen and the numbers, joined
     * with colons.
     */
    public ArrayList<SurahSummary> getAayahRanges(int start, int end, SQLiteDatabase db) {
        ArrayList<SurahSummary> taskURanges = new ArrayList<>();

        String query = "SELECT A.AayahSurah, AayahPageNumber, AayahJuzNumber, MIN(AayahNumber) AS AayahStart ,MAX(AayahNumber) AS AayahEnd, SajdahAayah, SurahName, AayahNumbers FROM Aayah A " +
                "INNER JOIN Surahs S ON S.SurahNumber = A.AayahSurah " +
                "INNER JOIN (SELECT AayahSurah, GROUP_CONCAT(AayahNumbers, ':') AS AayahNumbers FROM (SELECT AayahSurah, AayahIsMemorized || '-' || GROUP_CONCAT(AayahNumber) AS AayahNumbers FROM Aayah WHERE AayahId >= '" + start + "' AND AayahId <= '" + end + "' GROUP BY AayahSurah, AayahIsMemorized) A GROUP BY AayahSurah) T ON T.AayahSurah = A.AayahSurah " +
                "LEFT JOIN (SELECT AayahSurah, GROUP_CONCAT(AayahNumber) AS SajdahAayah FROM Aayah WHERE AayahId >= '" + start + "' AND AayahId <= '" + end + "' AND AayahIsSajdah = '1' GROUP BY AayahSurah) SJ ON SJ.AayahSurah = A.AayahSurah " +
                "WHERE AayahId >= '" + start + "' AND AayahId <= '" + end + "' GROUP BY A.AayahSurah";

        // Get Surah Details
        Cursor c2 = db.rawQuery(query, null);

        while(c2.moveToNext()) {
            SurahSummary std2 = new SurahSummary();
            std2.surahNumber = c2.getInt(c2.getColumnIndex("AayahSurah"));
            std2.aayahStart = c2.getInt(c2.getColumnIndex("AayahStart"));
            std2.aayahEnd = c2.getInt(c2.getColumnIndex("AayahEnd"));
            std2.surahName = c2.getString(c2.getColumnIndex("SurahName"));

            // AayahJuzNumber is a bare column in a grouped query, so SQLite takes it from one row
            // of the slice. Task titles use it from the first slice.
            std2.juzNumber = c2.getInt(c2.getColumnIndex("AayahJuzNumber"));

            // All four lists start empty here, unlike in getSurahDetails, so readers of these
            // entries meet empty lists rather than null.
            std2.sajdahAayahs = new ArrayList<>();
            std2.memorizedAayahs = new ArrayList<>();
            std2.inProgressAayahs = new ArrayList<>();
            std2.notMemorizedAayahs = new ArrayList<>();

            if(c2.getString(c2.getColumnIndex("SajdahAayah")) != null) {
                std2.sajdahAayahs = AppDialogs.parseSortedInts(c2.getString(c2.getColumnIndex("SajdahAayah")).split(","));
            }

            String[] aayah2;
            List<String> aayah;
            aayah2 = c2.getString(c2.getColumnIndex("AayahNumbers")).split(":");

            for (String aAayah2 : aayah2) {
                aayah = Arrays.asList(aAayah2.split("-"));

                if (aayah.get(0).equals("MEMORIZED")) {
                    std2.memorizedAayahs = AppDialogs.parseSortedInts(aayah.get(1).split(","));
                } else if (aayah.get(0).equals("IN_PROGRESS")) {
                    std2.inProgressAayahs = AppDialogs.parseSortedInts(aayah.get(1).split(","));
                } else {
                    std2.notMemorizedAayahs = AppDialogs.parseSortedInts(aayah.get(1).split(","));
                }
            }

            taskURanges.add(std2);
        }

        c2.close();

        return taskURanges;
    }

    /**
     * Returns the Surah slices of Juz juzId. When groupMode names a Hizb, Rub or page, the slices
     * are narrowed to that group; JUZ takes the whole Juz. An unrecognised mode appends AND '0',
     * which makes the WHERE clause false and returns an empty list.
     */
    public ArrayList<SurahSummary> getJuzRanges(int juzId, int groupIndex, String groupMode) {
        SQLiteDatabase db = getWritableDatabase();
        ArrayList<SurahSummary> taskURanges = new ArrayList<>();

        // The mode is mapped to a number here and to a filter in the next switch, so the case
        // numbers of both switches have to agree.
        int iGroupMode = -1;
        switch(groupMode) {
            case "PAGE":
                iGroupMode = 2;
                break;
            case "HIZB":
                iGroupMode = 0;
                break;
            case "RUB":
                iGroupMode = 1;
                break;
            case "JUZ":
                iGroupMode = 3;
                break;
        }

        String addedQuery = "";
        switch (iGroupMode) {
            case 0:
                addedQuery += " AND AayahHizbNumber = '" + groupIndex + "'";
                break;
            case 1:
                addedQuery += " AND AayahRubNumber = '" + groupIndex + "'";
                break;
            case 2:
                addedQuery += " AND AayahPageNumber = '" + groupIndex + "'";
                break;
            case 3:

                break;
            default:
                addedQuery += " AND '0'";
                break;
        }

        String query = "SELECT A.AayahSurah, MIN(AayahNumber) AS AayahStart ,MAX(AayahNumber) AS AayahEnd, SurahName, AayahNumbers " +
                " FROM Aayah A " +
                "INNER JOIN Surahs S ON S.SurahNumber = A.AayahSurah " +
                "INNER JOIN (SELECT AayahSurah, GROUP_CONCAT(AayahNumbers, \":\") AS AayahNumbers FROM (SELECT AayahSurah, AayahIsMemorized || '-' || GROUP_CONCAT(AayahNumber) AS AayahNumbers FROM Aayah WHERE AayahJuzNumber = '" + juzId + "'" + addedQuery + " GROUP BY AayahSurah, AayahIsMemorized) A GROUP BY AayahSurah) T ON T.AayahSurah = A.AayahSurah " +
                "WHERE AayahJuzNumber = '" + juzId + "'" + addedQuery + " GROUP BY A.AayahSurah";

        // Get Surah Details
        Cursor c2 = db.rawQuery(query, null);

        while(c2.moveToNext()) {
            SurahSummary std2 = new SurahSummary();
            std2.surahNumber = c2.getInt(c2.getColumnIndex("AayahSurah"));
            std2.aayahStart = c2.getInt(c2.getColumnIndex("AayahStart"));
            std2.aayahEnd = c2.getInt(c2.getColumnIndex("AayahEnd"));
            // Here surahName holds a display label rather than the bare name that getAayahRanges
            // stores. For a slice of Surah 2 from Aayah 1 to 5, it is "2. " plus the name and " (5
            // verses)".
            std2.surahName = c2.getString(c2.getColumnIndex("AayahSurah")) + ". " + c2.getString(c2.getColumnIndex("SurahName")) + " (" + (std2.aayahEnd - std2.aayahStart + 1) + " verses)";
            std2.juzNumber = juzId;
            std2.memorizedAayahs = new ArrayList<>();
            std2.inProgressAayahs = new ArrayList<>();
            std2.notMemorizedAayahs = new ArrayList<>();

            String[] aayah2;
            List<String> aayah;
            aayah2 = c2.getString(c2.getColumnIndex("AayahNumbers")).split(":");

            for (String aAayah2 : aayah2) {
                aayah = Arrays.asList(aAayah2.split("-"));

                if (aayah.get(0).equals("MEMORIZED")) {
                    std2.memorizedAayahs = AppDialogs.parseSortedInts(aayah.get(1).split(","));
                } else if (aayah.get(0).equals("IN_PROGRESS")) {
                    std2.inProgressAayahs = AppDialogs.parseSortedInts(aayah.get(1).split(","));
                } else {
                    std2.notMemorizedAayahs = AppDialogs.parseSortedInts(aayah.get(1).split(","));
                }
            }

            taskURanges.add(std2);
        }

        c2.close();

        return taskURanges;
    }

    /**
     * Opens the readable database and hands it to loadSurahProgress.
     */
    public SurahDetail getSurahProgress(int surahNumber) {
        SQLiteDatabase db = getReadableDatabase();

        return loadSurahProgress(surahNumber, db);
    }

    /**
     * Maps each AayahNumber of the Surah to its word count. An unknown Surah gives an empty map.
     */
    public HashMap<Integer, Integer> getAayahWordCounts(int surahId) {
        HashMap<Integer, Integer> wordCounts = new HashMap<>();

        SQLiteDatabase db = getReadableDatabase();

        Cursor c = db.rawQuery("SELECT AayahWordCount, AayahNumber FROM Aayah WHERE AayahSurah = '" + surahId + "'", null);
        while(c.moveToNext()) {
            wordCounts.put(c.getInt(c.getColumnIndex("AayahNumber")), c.getInt(c.getColumnIndex("AayahWordCount")));
        }

        c.close();

        return wordCounts;
    }

    /**
     * Reads the Surah row, then sorts each Aayah into a status list and sums word counts per
     * status. The returned memorizationStatus is recomputed from the lists and replaces the stored
     * column, while the two markers are returned as stored. The Surah row has to exist, since
     * moveToNext is not checked before reading.
     */
    public SurahDetail loadSurahProgress(int surahNumber, SQLiteDatabase db) {
        SurahDetail sdetail = new SurahDetail();

        // Get the Surah record
        Cursor c = db.rawQuery("SELECT SurahId, SurahNumber, SurahName, SurahAayahCount, SurahWordCount, SurahIsMemorized, SurahLastAayahMemorized, SurahLastAayahScheduled, SurahCreatedDate, SurahUpdatedDate FROM Surahs WHERE SurahNumber = '" + surahNumber + "'", null);
        c.moveToNext();

        // Surah Data
        c.getInt(c.getColumnIndex("SurahId"));
        sdetail.surahNumber = c.getInt(c.getColumnIndex("SurahNumber"));
        sdetail.surahName = c.getString(c.getColumnIndex("SurahName"));
        sdetail.aayahCount = c.getInt(c.getColumnIndex("SurahAayahCount"));
        sdetail.wordCount = c.getInt(c.getColumnIndex("SurahWordCount"));
        sdetail.memorizationStatus = c.getString(c.getColumnIndex("SurahIsMemorized"));
        sdetail.lastAayahMemorized = c.getInt(c.getColumnIndex("SurahLastAayahMemorized"));
        sdetail.lastAayahScheduled = c.getInt(c.getColumnIndex("SurahLastAayahScheduled"));
        c.getString(c.getColumnIndex("SurahCreatedDate"));
        c.getString(c.getColumnIndex("SurahUpdatedDate"));
        c.close();

        // Aayah lists by progress
        sdetail.notMemorizedAayahs = new ArrayList<>();
        sdetail.memorizedAayahs = new ArrayList<>();
        sdetail.inProgressAayahs = new ArrayList<>();

        // Get the Aayahs of the Surah
        Cursor ca = db.rawQuery("SELECT AayahNumber, AayahWordCount, AayahIsMemorized FROM Aayah WHERE AayahSurah = '" + surahNumber + "'", null);

        int wordCountMemorized = 0;
        int wordCountInProgress = 0;
        int wordCountNotMemorized = 0;

        // Any status other than MEMORIZED or IN_PROGRESS, including an unexpected value, counts as
        // not memorized.
        while(ca.moveToNext()) {
            if(ca.getString(ca.getColumnIndex("AayahIsMemorized")).equals("MEMORIZED")) {
                sdetail.memorizedAayahs.add(ca.getInt(ca.getColumnIndex("AayahNumber")));

                wordCountMemorized += ca.getInt(ca.getColumnIndex("AayahWordCount"));
            } else {
                if (ca.getString(ca.getColumnIndex("AayahIsMemorized")).equals("IN_PROGRESS")) {
                    sdetail.inProgressAayahs.add(ca.getInt(ca.getColumnIndex("AayahNumber")));

                    wordCountInProgress += ca.getInt(ca.getColumnIndex("AayahWordCount"));
                } else {
                    sdetail.notMemorizedAayahs.add(ca.getInt(ca.getColumnIndex("AayahNumber")));

                    wordCountNotMemorized += ca.getInt(ca.getColumnIndex("AayahWordCount"));
                }
            }

            // Sort Aayahs Progress
            AppDialogs.sortAscending(sdetail.memorizedAayahs);
            AppDialogs.sortAscending(sdetail.inProgressAayahs);
            AppDialogs.sortAscending(sdetail.notMemorizedAayahs);
        }

        // Update Word Count
        sdetail.memorizedWordCount = wordCountMemorized;
        sdetail.inProgressWordCount = wordCountInProgress;
        sdetail.notMemorizedWordCount = wordCountNotMemorized;

        // Update memorization overall status
        if(sdetail.memorizedAayahs.size() == sdetail.aayahCount) {
            // Example: with SurahAayahCount 7, seven memorized Aayahs give MEMORIZED and seven
            // unmemorized ones give NOT_MEMORIZED. Any mix gives IN_PROGRESS, as does a Surah with
            // no Aayah rows and a non-zero count.
            sdetail.memorizationStatus = "MEMORIZED";
        } else if(sdetail.notMemorizedAayahs.size() == sdetail.aayahCount) {
            sdetail.memorizationStatus = "NOT_MEMORIZED";
        } else {
            sdetail.memorizationStatus = "IN_PROGRESS";
        }

        ca.close();


        return sdetail;
    }

    /**
     * True when at least one non-completed task created by BOT exists in the given mode.
     */
    public boolean hasBotTasks(String taskMode) {
        SQLiteDatabase db = getReadableDatabase();

        // Get bot tasks
        Cursor c = db.rawQuery("SELECT TaskId FROM Tasks WHERE TaskCreatedBy = 'BOT' AND TaskStatus <> 'COMPLETED' AND TaskMode = '" + taskMode + "'", null);

        boolean has = c.getCount() > 0;

        c.close();
        return has;
    }

    // Gets the position of a group (Hizb, Rub or Page) within a Juz
    public int getGroupIndexInJuz(int juzId, int groupIndex, String groupMode) {
        // Returns the 1-based position of groupIndex among the distinct Hizb, Rub or page numbers
        // of the Juz, in ascending order; an unknown mode counts pages. Example: for a Juz holding
        // pages 10, 11 and 12, page 11 gives 2. A number not in the Juz gives the total count, 3,
        // because the loop runs to the end.
        SQLiteDatabase db = getReadableDatabase();

        int rCount = 0;

        int index;
        switch(groupMode) {
            case "HIZB":
                index = 0;
                break;
            case "RUB":
                index = 1;
                break;
            case "PAGE":
            default:
                index = 2;
                break;
        }

        String[] groupTypes = new String[]{"AayahHizbNumber", "AayahRubNumber", "AayahPageNumber"};

        String query = "SELECT " + groupTypes[index] + " FROM Aayah WHERE AayahJuzNumber = '" + juzId + "' GROUP BY " + groupTypes[index] + " ORDER BY " + groupTypes[index] + " ASC";

        Cursor c = db.rawQuery(query, null);
        while(c.moveToNext()) {
            rCount++;

            if(c.getInt(c.getColumnIndex(groupTypes[index])) == groupIndex) {
                break;
            }
        }

        c.close();

        return rCount;
    }

    // Sums the word count of a Juz, optionally limited to one group
    public int getJuzWordCount(int juzId, int groupIndex, String groupMode) {
        // JUZ or an unknown mode adds no filter and sums the whole Juz. An aggregate without GROUP
        // BY returns one row, so the count check passes even when no Aayah matches.
        SQLiteDatabase db = getReadableDatabase();

        int rCount = 0;

        String groupModeQuery = "";
        switch(groupMode) {
            case "HIZB":
                groupModeQuery += " AND AayahHizbNumber = '" + groupIndex + "'";
                break;
            case "RUB":
                groupModeQuery += " AND AayahRubNumber = '" + groupIndex + "'";
                break;
            case "PAGE":
                groupModeQuery += " AND AayahPageNumber = '" + groupIndex + "'";
                break;
            case "JUZ":

                break;
        }

        String query = "SELECT SUM(AayahWordCount) AS AayahWordCount FROM Aayah WHERE AayahJuzNumber = '" + juzId + "'" + groupModeQuery;
        Cursor c = db.rawQuery(query, null);
        c.moveToNext();

        if(c.getCount() > 0) {
            rCount += c.getInt(c.getColumnIndex("AayahWordCount"));
        }

        c.close();

        return rCount;
    }


    /**** ---- AAYAH ---- ****/

    public int getAayahId(int surahNumber, int aayahNumber) {
        // Returns the global AayahId for a Surah and Aayah number, or 0 when no row matches; 0
        // serves as not found.
        SQLiteDatabase db = getWritableDatabase();

        int rId = 0;

        // Get the Aayah record
        Cursor c = db.query("Aayah", new String[]{"AayahId"}, "AayahSurah =? AND AayahNumber =?", new String[]{String.valueOf(surahNumber), String.valueOf(aayahNumber)}, null, null, null);
        if(c.getCount() > 0) {
            c.moveToNext();

            rId = c.getInt(c.getColumnIndex("AayahId"));
        }

        c.close();

        return rId;
    }

    /**
     * Picks one random NOT_MEMORIZED Aayah outside every active MEMORIZATION task, using the same
     * LEFT JOIN with TaskId IS NULL as the Surah pickers. JuzNumber gets the Aayah's Juz.
     * JuzModeNumber gets its Hizb, Rub or page number according to groupMode, or the Juz again for
     * JUZ or any other mode. Both values stay 0 when nothing qualifies.
     */
    public HashMap<String, Integer> getRandomNotMemorizedSurah(String groupMode) {
        SQLiteDatabase db = getReadableDatabase();

        HashMap<String, Integer> rData = new HashMap<>();

        String clabel = "AayahJuzNumber";

        switch(groupMode) {
            case "HIZB":
                clabel = "AayahHizbNumber";
                break;
            case "RUB":
                clabel = "AayahRubNumber";
                break;
            case "PAGE":
                clabel = "AayahPageNumber";
                break;
        }

        rData.put("JuzNumber", 0);
        rData.put("JuzModeNumber", 0);

        String query = "SELECT AayahPageNumber,  AayahRubNumber, AayahHizbNumber, AayahJuzNumber FROM Aayah A " +
                " LEFT JOIN Tasks T ON ((T.TaskCategory = 'SURAH' AND A.AayahSurah = T.TaskCategoryNumber AND A.AayahNumber BETWEEN T.TaskAayahStart AND T.TaskAayahEnd) OR ((T.TaskCategory = 'PAGE' AND A.AayahPageNumber = T.TaskCategoryNumber) OR (T.TaskCategory = 'HIZB' AND A.AayahHizbNumber = T.TaskCategoryNumber) OR (T.TaskCategory = 'RUB' AND A.AayahRubNumber = T.TaskCategoryNumber) OR (T.TaskCategory = 'JUZ' AND A.AayahJuzNumber = T.TaskCategoryNumber)) AND A.AayahId BETWEEN T.TaskAayahStart AND T.TaskAayahEnd) AND T.TaskMode = 'MEMORIZATION' AND T.TaskStatus <> 'COMPLETED' " +
                " WHERE A.AayahIsMemorized = 'NOT_MEMORIZED' AND T.TaskId IS NULL ORDER BY RANDOM() LIMIT 1";

        Cursor c = db.rawQuery(query, null);
        c.moveToNext();

        if(c.getCount() > 0) {
            rData.put("JuzNumber", c.getInt(c.getColumnIndex("AayahJuzNumber")));
            rData.put("JuzModeNumber", c.getInt(c.getColumnIndex(clabel)));
        }

        c.close();

        return rData;
    }

    /**
     * True when no non-completed MEMORIZATION task has this exact category and number. Tasks of
     * other categories that overlap the same Aayahs are not considered.
     */
    public boolean isCategoryAvailable(int categoryNumber, String category) {
        SQLiteDatabase db = getReadableDatabase();

        boolean avail = false;

        String query = "SELECT TaskId FROM Tasks WHERE TaskCategoryNumber = '" + categoryNumber + "' AND TaskCategory = '" + category + "' AND TaskStatus <> 'COMPLETED' AND TaskMode = 'MEMORIZATION'";

        // Verify if category is queued for memorization
        Cursor c = db.rawQuery(query, null);

        if(c.getCount() == 0) {
            // Category is not queued for memorization
            avail = true;
        }

        c.close();
        return avail;
    }

    // Check if Surah contains any Aayah queued for scheduling
    public boolean hasActiveTasksForSurah(int surahNumber) {
        // Same join as getTaskIdsForSurah, for any mode. deleteTask and clearActiveTasks call it
        // after removing a task, so only the remaining tasks count.
        SQLiteDatabase db = getReadableDatabase();

        String query = "SELECT TaskId FROM Tasks T INNER JOIN Aayah A ON ((T.TaskCategory = 'SURAH' AND A.AayahSurah = T.TaskCategoryNumber AND A.AayahSurah = '" + surahNumber + "') OR ((T.TaskCategory = 'PAGE' AND A.AayahPageNumber = T.TaskCategoryNumber) OR (T.TaskCategory = 'HIZB' AND A.AayahHizbNumber = T.TaskCategoryNumber) OR (T.TaskCategory = 'RUB' AND A.AayahRubNumber = T.TaskCategoryNumber) OR (T.TaskCategory = 'JUZ' AND A.AayahJuzNumber = T.TaskCategoryNumber)) AND T.TaskAayahStart <= A.AayahId AND T.TaskAayahEnd >= A.AayahId AND A.AayahSurah = '" + surahNumber + "') AND T.TaskStatus <> 'COMPLETED' GROUP BY AayahSurah, TaskId";

        // Find active tasks covering the Surah
        Cursor c = db.rawQuery(query, null);

        boolean hasTasks = c.getCount() > 0;
        c.close();

        return hasTasks;
    }

    /**
     * Counts MEMORIZED Aayah rows across all Surahs, or 0 when there are none.
     */
    public int countMemorizedAayahsTotal() {
        SQLiteDatabase db = getReadableDatabase();

        int rCount = 0;

        // Get the memorized Aayahs
        Cursor c = db.query("Aayah", new String[]{"AayahNumber"}, "AayahIsMemorized =?", new String[]{"MEMORIZED"}, null, null, null);
        if(c.getCount() > 0) {
            rCount = c.getCount();
        }
        c.close();

        return rCount;
    }

    /**
     * Counts tasks whose status is COMPLETED.
     */
    public int getCompletedTaskCount() {
        SQLiteDatabase db = getReadableDatabase();

        Cursor c = db.query("Tasks", new String[]{"TaskId"}, "TaskStatus =?", new String[]{"COMPLETED"}, null, null, null);
        int rCount = c.getCount();
        c.close();

        return rCount;
    }

    /**** ---- BACKUP ---- ****/

    public void restoreBackup(HashMap<String, Object> backup) {
        // Applies per-Surah progress from a backup map with the keys Surahs, BackupTime,
        // LastUpdatedTime and optionally VersionCode. Tasks that conflict with the restored
        // progress are removed through deleteTask before the Aayah rows are written, because
        // deleteTask resets Aayah status and would otherwise undo the restore. Tasks themselves
        // are not read from the backup.
        SQLiteDatabase db = getWritableDatabase();

        String restoredTime = String.valueOf(new Date().getTime());

        Integer.parseInt(context.getResources().getString(R.string.app_version_code));
        if (backup.get("VersionCode") != null) {
            Integer.parseInt((String) backup.get("VersionCode"));
        }

        // The list holds raw maps with String values, and each SurahNumber must parse as an
        // integer in the loop below.
        ArrayList<HashMap> surahs = (ArrayList<HashMap>) backup.get("Surahs");

        // Decode stored progress values
        for (HashMap surah : surahs) {
            // The maps in the backup list are changed in place, so after this loop the caller's
            // backup holds the decoded status, marker and progress values.
            surah.put("SurahNumber", surah.get("SurahNumber"));
            surah.put("SurahIsMemorized", AppDialogs.decodeValue((String) surah.get("SurahIsMemorized")));
            surah.put("SurahLastAayahMemorized", AppDialogs.decodeValue((String) surah.get("SurahLastAayahMemorized")));
            surah.put("SurahAayahProgress", AppDialogs.decodeValue((String) surah.get("SurahAayahProgress")));
            surah.put("SurahCreatedDate", surah.get("SurahCreatedDate"));
            surah.put("SurahUpdatedDate", surah.get("SurahUpdatedDate"));
        }

        String backupTime = (String) backup.get("BackupTime");
        String lastUpdatedTime = (String) backup.get("LastUpdatedTime");

        for (HashMap surah : surahs) {
            int surahNumber = Integer.parseInt((String) surah.get("SurahNumber"));
            String status = (String) surah.get("SurahIsMemorized");
            String lastMemorized = (String) surah.get("SurahLastAayahMemorized");
            // A missing marker is stored as 0, the same value onCreate seeds.
            if (lastMemorized == null) {
                lastMemorized = "0";
            }
            String createdDate = (String) surah.get("SurahCreatedDate");
            String updatedDate = (String) surah.get("SurahUpdatedDate");

            // cv carries the Aayah changes and cv2 the Surah changes. Both take the backup's
            // created and updated dates, not the current time.
            ContentValues cv = new ContentValues();
            cv.put("AayahCreatedDate", createdDate);
            cv.put("AayahUpdatedDate", updatedDate);

            ContentValues cv2 = new ContentValues();
            cv2.put("SurahLastAayahMemorized", lastMemorized);
            cv2.put("SurahCreatedDate", createdDate);
            cv2.put("SurahUpdatedDate", updatedDate);

            // A fully memorized Surah drops its memorization tasks first. Then every Aayah becomes
            // MEMORIZED, and the scheduling marker is set to the last memorized Aayah.
            if (status != null && status.equals("MEMORIZED")) {
                // Whole Surah memorized: drop its memorization tasks
                ArrayList<Integer> taskIds = getTaskIdsForSurahMode(surahNumber, "MEMORIZATION");
                if (taskIds.size() > 0) {
                    for (Integer id : taskIds) {
                        deleteTask(db, id);
                    }
                }

                cv.put("AayahIsMemorized", "MEMORIZED");
                db.update("Aayah", cv, "AayahSurah=?", new String[]{String.valueOf(surahNumber)});

                cv2.put("SurahIsMemorized", status);
                cv2.put("SurahLastAayahScheduled", lastMemorized);
            } else if (status == null || !status.equals("NOT_MEMORIZED")) {
                // Partly memorized: restore every Aayah from the progress list
                Cursor c = getReadableDatabase().rawQuery("SELECT SurahAayahCount FROM Surahs WHERE SurahNumber = '" + surahNumber + "'", null);
                c.moveToNext();
                int aayahCount = c.getInt(c.getColumnIndex("SurahAayahCount"));
                c.close();

                String progress = (String) surah.get("SurahAayahProgress");
                String[] memorizedAayahs;
                if (progress != null) {
                    memorizedAayahs = progress.split(",");
                } else {
                    memorizedAayahs = new String[0];
                }
                // Sorting and searching both compare strings, so the lookups stay consistent.
                // Example: progress "1,2,10" sorts to "1", "10", "2", and a search for "10" finds
                // it.
                Arrays.sort(memorizedAayahs);

                for (int aayah = 1; aayah <= aayahCount; aayah++) {
                    if (Arrays.binarySearch(memorizedAayahs, String.valueOf(aayah)) >= 0) {
                        // A memorized Aayah loses every memorization task whose group holds it. An
                        // unmemorized Aayah loses its revision tasks and becomes IN_PROGRESS only
                        // when a memorization task still covers it.
                        ArrayList<Integer> taskIds = getTaskIdsForAayahMode(surahNumber, aayah, "MEMORIZATION");
                        if (taskIds.size() > 0) {
                            for (Integer id : taskIds) {
                                deleteTask(db, id);
                            }
                        }
                        cv.put("AayahIsMemorized", "MEMORIZED");
                    } else {
                        ArrayList<Integer> taskIds = getTaskIdsForAayahMode(surahNumber, aayah, "REVISION");
                        if (taskIds.size() > 0) {
                            for (Integer id : taskIds) {
                                deleteTask(db, id);
                            }
                        }
                        if (getTaskIdsForAayahMode(surahNumber, aayah, "MEMORIZATION").size() > 0) {
                            cv.put("AayahIsMemorized", "IN_PROGRESS");
                        } else {
                            cv.put("AayahIsMemorized", "NOT_MEMORIZED");
                        }
                    }

                    // cv is reused for every Aayah. Its status key is overwritten on each pass,
                    // while the dates stay the same.
                    db.update("Aayah", cv, "AayahSurah = '" + surahNumber + "' AND AayahNumber = '" + aayah + "'", null);
                }

                cv2.put("SurahIsMemorized", status);
                cv2.put("SurahLastAayahScheduled", lastMemorized);
            } else {
                // Not memorized: drop its revision tasks
                ArrayList<Integer> taskIds = getTaskIdsForSurahMode(surahNumber, "REVISION");
                if (taskIds.size() > 0) {
                    for (Integer id : taskIds) {
                        deleteTask(db, id);
                    }
                }

                cv.put("AayahIsMemorized", "NOT_MEMORIZED");
                db.update("Aayah", cv, "AayahSurah=? AND AayahIsMemorized <>?", new String[]{String.valueOf(surahNumber), "IN_PROGRESS"});

                // When a memorization task still covers the Surah, it is marked IN_PROGRESS and
                // keeps its scheduling marker. Otherwise the backup's status and marker are
                // written.
                if (getTaskIdsForSurahMode(surahNumber, "MEMORIZATION").size() > 0) {
                    cv2.put("SurahIsMemorized", "IN_PROGRESS");
                } else {
                    cv2.put("SurahIsMemorized", status);
                    cv2.put("SurahLastAayahScheduled", lastMemorized);
                }
            }

            // Update Surah
            db.update("Surahs", cv2, "SurahNumber=?", new String[]{String.valueOf(surahNumber)});
        }

        // LAST_UPDATED_TIME comes from the backup here, not from the current time that the task
        // write methods store.
        AppDialogs.putStringPref("LAST_BACKUP_TIME", backupTime, context);
        AppDialogs.putStringPref("LAST_RESTORED_TIME", restoredTime, context);
        AppDialogs.putStringPref("LAST_UPDATED_TIME", lastUpdatedTime, context);

        Toast.makeText(context, "Data restored successfully. Previous memorization progress will be available but your active tasks will no longer be available.", Toast.LENGTH_SHORT).show();
    }
}
