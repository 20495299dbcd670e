/*
 * Plain holder of progress figures: memorized, in-progress and total counts of aayahs, words and
 * items, plus per-item lists of ratio arrays, labels and numbers, each with a filtered
 * counterpart.
 */
package app.quran.model;

import java.util.ArrayList;

public class ProgressData {
    public int memorizedAayahs;
    public int inProgressAayahs;
    public int totalAayahs;
    public int memorizedWords;
    public int inProgressWords;
    public int totalWords;
    public int memorizedItems;
    public int inProgressItems;
    public int totalItems;
    public ArrayList<float[]> entryAayahRatios;
    public ArrayList<float[]> entryWordRatios;
    public ArrayList<float[]> filteredAayahRatios;
    public ArrayList<float[]> filteredWordRatios;
    public ArrayList<String> itemLabels;
    public ArrayList<String> filteredLabels;
    public ArrayList<Integer> itemNumbers;
    public ArrayList<Integer> filteredItemNumbers;
    public ArrayList<SurahSummary> progressItems;
}
