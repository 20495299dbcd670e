package app.quran.model;

import java.util.ArrayList;

public class SurahSummary {
    public int surahNumber;
    public String surahName;
    public int aayahCount;
    public int memorizedCount;
    public int inProgressCount;
    public int unmemorizedCount;
    public ArrayList<Integer> memorizedIndexes;
    public ArrayList<Integer> inProgressIndexes;
    public ArrayList<Integer> unmemorizedIndexes;
    public ArrayList<Integer> scheduledIndexes;
    public ArrayList<Integer> reviewedIndexes;

    @Override
    public String toString() {
        return surahName;
    }
}
