package app.quran.model;

import java.util.ArrayList;

public class SurahDetail {
    public int surahNumber;
    public String surahName;
    public int aayahCount;
    public int lastScheduledAayah;
    public String lastUpdated;
    public int lastMemorizedAayah;
    public int readCount;
    public ArrayList<Integer> memorizedAayahs;
    public ArrayList<Integer> unmemorizedAayahs;
    public ArrayList<Integer> inProgressAayahs;
    public int memorizedCount;
    public int inProgressCount;
    public int unmemorizedCount;
}
