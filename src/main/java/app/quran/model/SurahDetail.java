/*
 * A mutable record of one surah's memorization progress: its size, its last scheduled and last
 * memorized aayah, and its aayah numbers and word counts split by status.
 */
package app.quran.model;

import java.util.ArrayList;

public class SurahDetail {
    public int surahNumber;
    public String surahName;
    public int aayahCount;
    public int lastAayahScheduled;
    public String memorizationStatus;
    public int lastAayahMemorized;
    public int wordCount;
    public ArrayList<Integer> memorizedAayahs;
    public ArrayList<Integer> notMemorizedAayahs;
    public ArrayList<Integer> inProgressAayahs;
    public int memorizedWordCount;
    public int inProgressWordCount;
    public int notMemorizedWordCount;
}
