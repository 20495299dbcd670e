/*
 * Exercises SchedulerDatabase under Robolectric with the application context. A first open must
 * seed surahs and aayahs from resources, and a version-2 file must be migrated with its progress
 * and tasks. getTask must assemble titles, sajdah labels and per-surah ranges, and restoreBackup
 * must write surah progress from a map of strings. Each test builds its state through the public
 * API or raw SQL and starts from empty app data, because Robolectric resets it between tests. The
 * count helper reads the first column of a one-row aggregate query.
 */
package app.schedule.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import app.quran.model.SessionData;
import app.quran.model.SurahDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SchedulerDatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns column 0 of the first row as an int. The result of moveToFirst is not checked, so
     * callers must pass queries that always yield exactly one row, such as COUNT or SUM.
     */
    private static int count(SQLiteDatabase db, String sql) {
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void firstOpenLoadsSurahsAndAayahsFromResources() {
        // The helper opens lazily, so seeding happens inside getReadableDatabase and not in the
        // constructor.
        SQLiteDatabase db = new SchedulerDatabase(context).getReadableDatabase();

        assertEquals(114, count(db, "SELECT COUNT(*) FROM Surahs"));
        assertEquals(6236, count(db, "SELECT COUNT(*) FROM Aayah"));
        // A surah's stored word count must equal the sum of its aayahs' word counts. Surah 2 is
        // checked as a sample.
        assertEquals(count(db, "SELECT SUM(AayahWordCount) FROM Aayah WHERE AayahSurah = 2"),
                count(db, "SELECT SurahWordCount FROM Surahs WHERE SurahNumber = 2"));
        // A fresh install starts every aayah as NOT_MEMORIZED, so no row may hold any other
        // status.
        assertEquals(0, count(db, "SELECT COUNT(*) FROM Aayah WHERE AayahIsMemorized <> 'NOT_MEMORIZED'"));
        // Seeding also stores LAST_UPDATED_TIME in preferences, so the value is non-empty after
        // the first open.
        assertFalse(AppDialogs.getStringPref("LAST_UPDATED_TIME", "", context).isEmpty());
    }

    @Test
    public void versionTwoDatabaseIsUpgradedWithItsTasksAndProgress() {
        // Builds a file under the name the helper opens, using the version-2 schema. That schema
        // has no Aayah table, and Surahs keeps progress only as last-memorized and last-scheduled
        // pointers.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("QuranMemorizationScheduler"), null);
        old.execSQL("CREATE TABLE Surahs (SurahId INTEGER PRIMARY KEY AUTOINCREMENT, SurahNumber INTEGER, SurahName TEXT, SurahAayahCount INTEGER, SurahIsMemorized TEXT, SurahLastAayahMemorized INTEGER, SurahLastAayahScheduled INTEGER, SurahCreatedDate TEXT, SurahUpdatedDate TEXT)");
        old.execSQL("CREATE TABLE Tasks (TaskId INTEGER PRIMARY KEY AUTOINCREMENT, TaskSurahNumber INTEGER, TaskAayahStart INTEGER, TaskAayahEnd INTEGER, TaskStatus TEXT, TaskMode TEXT, TaskCreatedDate TEXT, TaskUpdatedDate TEXT, TaskScheduledDate TEXT)");
        // All 114 rows are written so the upgrade finds every surah, but only surahs 1 and 112
        // carry progress.
        for (int i = 1; i <= 114; i++) {
            ContentValues cv = new ContentValues();
            cv.put("SurahNumber", i);
            cv.put("SurahName", "Old");
            cv.put("SurahAayahCount", i == 1 ? 7 : i == 112 ? 4 : 0);
            // A surah ticked as a whole kept its pointers at 0.
            cv.put("SurahIsMemorized", i == 1 ? "IN_PROGRESS" : i == 112 ? "MEMORIZED" : "NOT_MEMORIZED");
            // Surah 1 has aayahs up to 5 memorized and up to 7 scheduled. The upgrade must turn
            // these pointers into memorized [1..5] and in progress [6, 7].
            cv.put("SurahLastAayahMemorized", i == 1 ? 5 : 0);
            cv.put("SurahLastAayahScheduled", i == 1 ? 7 : 0);
            old.insert("Surahs", null, cv);
        }
        // One pending task covers aayahs 6-7 of surah 1, with its dates stored in day-month-year
        // order.
        old.execSQL("INSERT INTO Tasks (TaskSurahNumber, TaskAayahStart, TaskAayahEnd, TaskStatus, TaskMode, TaskCreatedDate, TaskUpdatedDate, TaskScheduledDate) VALUES (1, 6, 7, 'NOT_STARTED', 'MEMORIZATION', '01-02-2020 10:00:00', '01-02-2020 10:00:00', '03-02-2020 09:30:00')");
        // Setting version 2 makes the next open run the helper's upgrade path instead of its
        // create path.
        old.setVersion(2);
        old.close();

        SchedulerDatabase database = new SchedulerDatabase(context);
        SQLiteDatabase db = database.getReadableDatabase();

        // Version 3 and the full Aayah table show that the upgrade also seeded aayah rows.
        assertEquals(3, db.getVersion());
        assertEquals(6236, count(db, "SELECT COUNT(*) FROM Aayah"));
        SurahDetail fatiha = database.getSurahProgress(1);
        assertEquals("[1, 2, 3, 4, 5]", fatiha.memorizedAayahs.toString());
        assertEquals("[6, 7]", fatiha.inProgressAayahs.toString());
        // The placeholder name "Old" is replaced by the name from resources.
        assertEquals("Al-Faatiha", fatiha.surahName);
        // Surah 112 was MEMORIZED with pointer 0, so all 4 of its aayahs must be marked from the
        // status alone.
        assertEquals("[1, 2, 3, 4]", database.getSurahProgress(112).memorizedAayahs.toString());

        // The old task had no category or creator, so the upgrade fills in SURAH and USER and
        // keeps the surah number as categoryNumber. It also rewrites the scheduled date into
        // year-month-day order.
        SessionData task = database.getTask(1);
        assertEquals("SURAH", task.category);
        assertEquals("USER", task.createdBy);
        assertEquals(1, task.categoryNumber);
        assertEquals("2020-02-03 09:30:00", task.scheduledDate);
    }

    @Test
    public void getTaskBuildsTitlesAndRangesPerCategory() {
        SchedulerDatabase database = new SchedulerDatabase(context);
        // For a SURAH task, start and end are aayah numbers within surah 96.
        int surahTask = database.addTask(96, 15, 19, "SURAH", "MEMORIZATION", "USER", "2030-01-01 08:00:00");
        // Juz 30 runs from 78:1; these ids span the end of surah 113 and all of surah 114.
        int juzStart = database.getAayahId(113, 4);
        int juzEnd = database.getAayahId(114, 6);
        // For a JUZ task, the first argument is the juz number, and start and end are aayah ids
        // from getAayahId, not aayah numbers.
        int juzTask = database.addTask(30, juzStart, juzEnd, "JUZ", "REVISION", "BOT", "2030-01-01 08:00:00");

        // Aayahs 96:15-19 hold one sajdah, so the task reports hasSajdah with one label. Adding a
        // memorization task also moves its surah to IN_PROGRESS.
        SessionData surah = database.getTask(surahTask);
        assertTrue(surah.title.contains("Surah 96"));
        assertTrue(surah.hasSajdah);
        assertEquals(1, surah.sajdahLabels.size());
        assertEquals("IN_PROGRESS", database.getSurahProgress(96).memorizationStatus);

        // The juz title is bold HTML with no surah named. The id span is split per surah into
        // 113:4-5 and 114:1-6, each with its own label.
        SessionData juz = database.getTask(juzTask);
        assertEquals("<b>Juz 30</b>", juz.title);
        assertEquals(2, juz.ranges.size());
        assertEquals(4, juz.ranges.get(0).aayahStart);
        assertEquals(5, juz.ranges.get(0).aayahEnd);
        assertEquals(114, juz.ranges.get(1).surahNumber);
        assertEquals(6, juz.ranges.get(1).aayahEnd);
        assertEquals(2, juz.rangeLabels.size());
    }

    @Test
    public void restoreBackupAppliesTheSurahProgress() {
        SchedulerDatabase database = new SchedulerDatabase(context);
        // Opens once so the seeded tables exist before restoreBackup writes into them.
        database.getReadableDatabase();

        // Backup rows are string maps keyed by column name. Status, pointer and progress values go
        // through AppDialogs.decryptSafe, while SurahNumber and SurahUpdatedDate stay plain.
        ArrayList<HashMap<String, String>> surahs = new ArrayList<>();
        for (int i = 1; i <= 114; i++) {
            HashMap<String, String> surah = new HashMap<>();
            surah.put("SurahNumber", String.valueOf(i));
            String status = i == 112 ? "MEMORIZED" : i == 2 ? "IN_PROGRESS" : "NOT_MEMORIZED";
            surah.put("SurahIsMemorized", AppDialogs.decryptSafe(status));
            surah.put("SurahLastAayahMemorized", AppDialogs.decryptSafe(i == 112 ? "4" : "0"));
            // SurahAayahProgress is a comma list of aayah numbers, and it need not be contiguous:
            // surah 2 restores as memorized [1, 2, 10].
            surah.put("SurahAayahProgress", AppDialogs.decryptSafe(i == 2 ? "1,2,10" : ""));
            surah.put("SurahUpdatedDate", "2024-01-01 00:00:00");
            surahs.add(surah);
        }
        // The top-level keys besides Surahs are metadata held as strings.
        HashMap<String, Object> backup = new HashMap<>();
        backup.put("Surahs", surahs);
        backup.put("AppVersionCode", "1");
        backup.put("BackupTime", "1700000000000");
        backup.put("LastUpdatedTime", "1700000000001");

        // Surah 112, MEMORIZED with pointer 4, must come back with 4 memorized aayahs. The restore
        // also stamps LAST_RESTORED_TIME.
        database.restoreBackup(backup);

        SurahDetail ikhlas = database.getSurahProgress(112);
        assertEquals("MEMORIZED", ikhlas.memorizationStatus);
        assertEquals(4, ikhlas.memorizedAayahs.size());
        assertEquals("[1, 2, 10]", database.getSurahProgress(2).memorizedAayahs.toString());
        assertNotNull(AppDialogs.getStringPref("LAST_RESTORED_TIME", null, context));
        // A surah marked NOT_MEMORIZED in the backup stays that way after the restore.
        assertEquals("NOT_MEMORIZED", database.getSurahProgress(1).memorizationStatus);
        // Backup values in any script come back as they went in.
        assertEquals("الفاتحة", AppDialogs.decodeValue(AppDialogs.decryptSafe("الفاتحة")));
    }
}
