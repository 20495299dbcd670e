/*
 * Robolectric tests of the task bot. They drive AppDialogs' assignBot, startRevision, selectSurah
 * and selectMemorization through preferences and direct SQL updates. Each created Tasks row is
 * then read back as one string. Each call returns a task id, or 0 when nothing was assigned.
 */
package app.schedule.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BotTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Built with the application context and null as its second argument; its dbHelper gives the
     * tests direct database access.
     */
    private final AppDialogs bot = new AppDialogs(context, null);

    // addTask closes the database, so it is opened again for each use.
    private SQLiteDatabase db() {
        return bot.dbHelper.getWritableDatabase();
    }

    private String task(int taskId) {
        // Joins the row as category number, start-end, category, mode and creator, for example "1
        // 1-7 SURAH MEMORIZATION BOT".
        Cursor c = db().rawQuery("SELECT TaskCategoryNumber || ' ' || TaskAayahStart || '-' || TaskAayahEnd || ' ' || TaskCategory || ' ' || TaskMode || ' ' || TaskCreatedBy FROM Tasks WHERE TaskId = " + taskId, null);
        c.moveToFirst();
        String row = c.getString(0);
        c.close();
        return row;
    }

    // Hands the bot's tasks over to the user, so the bot may assign its next one.
    private void release() {
        // Updates every row, not only the bot's.
        db().execSQL("UPDATE Tasks SET TaskCreatedBy = 'USER'");
    }

    @Test
    public void botAssignsOnlyWhenOnAndOneTaskOfEachModeAtATime() {
        // BOT_ENABLED is not yet set, so no task is made.
        assertEquals(0, bot.assignBot(null, false));
        AppDialogs.putBooleanPref("BOT_ENABLED", true, context);
        int first = bot.assignBot(null, false);
        assertEquals("1 1-7 SURAH MEMORIZATION BOT", task(first));
        // A second memorization while the first bot task exists returns 0.
        assertEquals(0, bot.assignBot(null, false));
        // A revision needs memorized aayahs and BOT_REVISION_ENABLED.
        assertEquals(0, bot.startRevision(null, false));
        // Marks 2:1-40 memorized so a revision has aayahs to cover.
        db().execSQL("UPDATE Aayah SET AayahIsMemorized = 'MEMORIZED' WHERE AayahSurah = 2 AND AayahNumber <= 40");
        AppDialogs.putBooleanPref("BOT_REVISION_ENABLED", false, context);
        assertEquals(0, bot.startRevision(null, false));
        AppDialogs.putBooleanPref("BOT_REVISION_ENABLED", true, context);
        assertTrue(task(bot.startRevision(null, false)).endsWith(" SURAH REVISION BOT"));
        // As with memorization, only one bot revision exists at a time.
        assertEquals(0, bot.startRevision(null, false));
    }

    @Test
    public void revisionCoversAboutFourUnitsOfMemorizedAayahs() {
        AppDialogs.putBooleanPref("BOT_ENABLED", true, context);
        // With a unit of 10 words, four units are 40: the 36 words of 2:1-5 fit, while adding 2:6
        // gives 47, over the 44 that a 10% margin allows.
        AppDialogs.putIntPref("SURAH_WORD_COUNT", 10, context);
        db().execSQL("UPDATE Aayah SET AayahIsMemorized = 'MEMORIZED' WHERE AayahSurah = 2 AND AayahNumber <= 40");
        // Words of 2:1-5 are 36; with 2:6 (11 words) they would pass 40 by more than 10%.
        assertEquals("2 1-5 SURAH REVISION BOT", task(bot.startRevision(null, false)));
    }

    @Test
    public void surahModesPickTheirSurah() {
        // Each case is mode, category and the expected surah with its aayah range.
        String[][] cases = {{"SIZE", "SMALL", "108 1-3"}, {"SIZE", "LARGE", "2 1-4"}, {"REVELATION", "MECCA", "96 1-8"}, {"REVELATION", "MEDINA", "8 1-1"}};
        for (String[] mode : cases) {
            assertEquals(mode[2] + " SURAH MEMORIZATION BOT", task(bot.selectSurah(mode[0], mode[1], null, false)));
            // Called after each case so every selectSurah starts with no bot task.
            release();
        }
        // PRIORITY continues a surah in progress after its scheduled aayahs; 5:4 alone has 31
        // words.
        db().execSQL("UPDATE Aayah SET AayahIsMemorized = 'MEMORIZED' WHERE AayahSurah = 5 AND AayahNumber <= 3");
        db().execSQL("UPDATE Surahs SET SurahLastAayahScheduled = 3 WHERE SurahNumber = 5");
        assertEquals("5 4-4 SURAH MEMORIZATION BOT", task(bot.selectSurah("PRIORITY", "SURAH", null, false)));
        release();
        // RANDOM picks a surah that cannot be known in advance, so only the suffix is checked.
        assertTrue(task(bot.selectSurah("RANDOM", "AAYAH", null, false)).endsWith(" SURAH MEMORIZATION BOT"));
    }

    @Test
    public void juzBotTakesUnitsInOrderOrAtRandom() {
        AppDialogs.putBooleanPref("BOT_ENABLED", true, context);
        AppDialogs.putStringPref("BOT_TYPE", "JUZ", context);
        AppDialogs.putStringPref("BOT_MODE", "ORDER", context);
        AppDialogs.putStringPref("BOT_CATEGORY", "PAGE", context);
        // In ORDER mode with PAGE, the first call takes page 1 with range 1-7 and the next
        // continues at 8.
        assertEquals("1 1-7 PAGE MEMORIZATION BOT", task(bot.assignBot(null, false)));
        release();
        assertEquals("2 8-12 PAGE MEMORIZATION BOT", task(bot.assignBot(null, false)));
        release();

        int hizbTask = bot.selectMemorization("RANDOM", "HIZB", null, false);
        // Joins the task's start with Aayah by AayahId, treating TaskAayahStart as an aayah id.
        Cursor c = db().rawQuery("SELECT TaskCategoryNumber, AayahHizbNumber FROM Tasks INNER JOIN Aayah ON AayahId = TaskAayahStart WHERE TaskId = " + hizbTask, null);
        c.moveToFirst();
        // The task's category number must equal the hizb of its first aayah.
        assertEquals(c.getInt(0), c.getInt(1));
        c.close();
        assertTrue(task(hizbTask).endsWith(" HIZB MEMORIZATION BOT"));
    }
}
