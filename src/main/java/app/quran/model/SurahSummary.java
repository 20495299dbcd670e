/*
 * A mutable description of a surah or a span of it, with its juz, sajdah aayahs and per-status
 * aayah lists. toString returns the surah name so list widgets can show the object directly.
 */
package app.quran.model;

import java.util.ArrayList;

public class SurahSummary {
    public int surahNumber;
    public String surahName;
    public int aayahCount;
    public int aayahStart;
    public int aayahEnd;
    public int juzNumber;
    public ArrayList<Integer> sajdahAayahs;
    public ArrayList<Integer> memorizedAayahs;
    public ArrayList<Integer> notMemorizedAayahs;
    public ArrayList<Integer> inProgressAayahs;
    public ArrayList<Integer> reviewedIndexes;

    @Override
    public String toString() {
        return surahName;
    }
}
