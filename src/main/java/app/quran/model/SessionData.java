package app.quran.model;

import java.util.ArrayList;

public class SessionData {
    public int rowCount;
    public int pageNumber;
    public String title;
    public int count;
    public int position;
    public String label;
    public boolean isEnabled;
    public ArrayList<String> tags;
    public ArrayList<SurahSummary> items;
    public ArrayList<String> selectedNames;
    public String subtitle;
    public String message;
    public String note;
    public String color;
    public String startDate;
    public String endDate;
}
