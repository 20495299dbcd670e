/*
 * A mutable holder with no behavior for one scheduled session: its task, title, aayah span, dates,
 * status, mode and the surah ranges it covers with their labels.
 */
package app.quran.model;

import java.util.ArrayList;

public class SessionData {
    public int categoryNumber;
    public int taskId;
    public String title;
    public int aayahEnd;
    public int aayahStart;
    public String scheduledDate;
    public boolean hasSajdah;
    public ArrayList<String> rangeLabels;
    public ArrayList<SurahSummary> ranges;
    public ArrayList<String> sajdahLabels;
    public String category;
    public String updatedDate;
    public String notes;
    public String createdBy;
    public String status;
    public String mode;
}
