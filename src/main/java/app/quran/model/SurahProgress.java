/*
 * Row model that SurahListAdapter.loadSurahs fills from its aayah query. The aayah numbers stay
 * strings as split from the concatenated column, so lookups compare text such as "3".
 */
package app.quran.model;

import java.util.List;

public class SurahProgress {
    // Number of the Quranic Surah
    public int surahNumber;
    // Name of the Quranic Surah (chapter)
    public String surahName;
    // Total number of Aayahs (verses) in this Surah
    public int aayahCount;
    // Overall status of the Surah
    public String memorizedStatus;
    // Numbers of the memorized Aayahs (verses)
    public List<String> memorizedAayahs;
    // Numbers of the Aayahs (verses) in progress
    public List<String> inProgressAayahs;
}
