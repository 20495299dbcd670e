/*
 * Feeds an expandable list with one group per surah and one child row per aayah. Each row has a
 * tri-state checkbox: 1 is memorized, -1 in progress, 0 not memorized. loadSurahs reads statuses
 * from the database into the titles, labels and state maps, which are keyed by group position
 * (surah number minus one), and the view methods render from those maps. Checkbox listeners update
 * the maps and write through updateSurahStatus or updateAayahStatus. If the surah or aayah has
 * tasks, a confirm dialog makes the change instead, because those writes delete tasks. Positions
 * match surah numbers only when the query returns surahs from 1 upward without gaps.
 */
package app.quran.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selvetix.quranmemorizationschedulerandtracker.R;
import com.selvetix.quranmemorizationschedulerandtracker.custom.CheckBoxTriStates;

import app.common.text.util.StringUtils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.quran.model.SurahProgress;
import app.quran.model.SurahDetail;
import app.schedule.ui.AppDialogs;
import app.schedule.ui.SchedulerDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SurahListAdapter extends BaseExpandableListAdapter {

    public Context context;
    /**
     * Group labels in display order, formatted as "N. Name". Each label is also a key into
     * aayahLabels.
     */
    public ArrayList<String> groupTitles;
    /**
     * Maps a group title to its child labels, one per aayah, formatted as "Surah N : Aayah i".
     */
    public HashMap<String,List<String>> aayahLabels;
    /**
     * Keyed by 1-based surah number. loadSurahs sets every entry to true, and a child toggle
     * stores whether that aayah ended up checked. The header listeners read it when the checkbox
     * lands on 0.
     */
    public HashMap<Integer,Boolean> memorizedAayahMap;
    public SchedulerDatabase database;
    public AppDialogs settings;
    /**
     * Keyed by group position. Element i holds the state of aayah i+1 as 1, -1 or 0.
     */
    public HashMap<Integer,int[]> aayahStates;
    /**
     * Keyed by group position. Holds the surah's overall state on the same 1, -1, 0 scale.
     */
    public HashMap<Integer,Integer> surahStates;

    /**
     * Creates the database and dialog helpers, then loads every surah at once so the data exists
     * before the list asks for counts.
     */
    public SurahListAdapter(Context context, Activity parent) {
        this.context = context;
        this.database = new SchedulerDatabase(context);
        this.settings = new AppDialogs(context,parent);
        this.memorizedAayahMap = new HashMap<>();
        this.aayahStates = new HashMap<>();
        this.surahStates = new HashMap<>();
        loadSurahs();
    }

    /**
     * Rebuilds titles and labels from scratch, but only overwrites entries in the three state
     * maps, so entries for surahs missing from this result remain. Runs at construction and again
     * after each confirmed dialog change.
     */
    public final void loadSurahs(){
        groupTitles = new ArrayList<>();
        aayahLabels = new HashMap<>();
        SQLiteDatabase readSqLiteDatabase = database.getReadableDatabase();
        ArrayList<SurahProgress> surahProgressList = new ArrayList<>();
        // The innermost query turns each surah and status pair into a string such as
        // "MEMORIZED:1,2". The middle query joins a surah's strings with '-', giving for example
        // "MEMORIZED:1,2-NOT_MEMORIZED:3,4,5". The join then adds the surah's name, aayah count
        // and stored status. A surah with no Aayah rows does not appear.
        String query1 = "SELECT AayahSurah, SurahId, SurahName, SurahAayahCount, SurahIsMemorized, AayahNumbers " +
                "FROM(" +
                "SELECT " +
                "AayahSurah, " +
                "GROUP_CONCAT(AayahNumbers, '-') AS AayahNumbers " +
                "FROM (" +
                "SELECT " +
                "AayahSurah, " +
                "AayahIsMemorized, " +
                "AayahIsMemorized || ':' || GROUP_CONCAT(AayahNumber) AS AayahNumbers FROM Aayah " +
                "GROUP BY AayahSurah, AayahIsMemorized" +
                ") " +
                "GROUP BY AayahSurah" +
                ") AS AT " +
                "INNER JOIN Surahs S ON S.SurahNumber = AT.AayahSurah " +
                "ORDER BY AayahSurah ASC";
        Cursor c2 = readSqLiteDatabase.rawQuery(query1,null);
        while (c2.moveToNext()) {
            SurahProgress surah = new SurahProgress();
            c2.getInt(c2.getColumnIndex("SurahId"));
            surah.surahNumber = c2.getInt(c2.getColumnIndex("AayahSurah"));
            surah.surahName = c2.getString(c2.getColumnIndex("SurahName"));
            surah.aayahCount = c2.getInt(c2.getColumnIndex("SurahAayahCount"));
            surah.memorizedStatus = c2.getString(c2.getColumnIndex("SurahIsMemorized"));
            surah.memorizedAayahs = new ArrayList<>();
            surah.inProgressAayahs = new ArrayList<>();
            // groups are separated by '-', each one is "<status>:<comma separated aayah numbers>"
            String allLabels = c2.getString(c2.getColumnIndex("AayahNumbers"));
            String[] aayahGroups = allLabels.split("-");
            for (String aayahsGroup : aayahGroups){
                List<String> labelPairs = Arrays.asList(aayahsGroup.split(":"));
                String label = labelPairs.get(0);
                // Only the MEMORIZED and IN_PROGRESS lists are kept; aayahs under any other status
                // end up as state 0 below.
                if (label.equals("MEMORIZED")){
                    surah.memorizedAayahs = Arrays.asList(labelPairs.get(1).split(","));
                }
                else{
                    if (label.equals("IN_PROGRESS")){
                        surah.inProgressAayahs =  Arrays.asList(labelPairs.get(1).split(","));
                    }else{
                        List<String> vv = Arrays.asList(labelPairs.get(1).split(","));
                    }
                }
            }
            surahProgressList.add(surah);
        }
        c2.close();
        for(SurahProgress surah : surahProgressList){
            groupTitles.add(surah.surahNumber+". "+surah.surahName);
            memorizedAayahMap.put(surah.surahNumber,true);

            // The stored surah status maps to 1 for MEMORIZED, -1 for IN_PROGRESS, and 0 for any
            // other value.
            if (surah.memorizedStatus.equals("MEMORIZED")){
                surahStates.put(surah.surahNumber-1,1);
            }else
            if (surah.memorizedStatus.equals("IN_PROGRESS")){
                surahStates.put(surah.surahNumber-1,-1);
            }
            else{
                surahStates.put(surah.surahNumber-1,0);
            }

            List<String> v = new ArrayList<>();
            // The array is sized from SurahAayahCount, and states come from string lookups in the
            // parsed lists. With "MEMORIZED:1,2-NOT_MEMORIZED:3,4,5" and 5 aayahs, the result is
            // [1,1,0,0,0].
            int[] states = new int[surah.aayahCount];
            for (int i=1; i<=surah.aayahCount; i++){
                v.add("Surah "+surah.surahNumber+" : Aayah "+i);
                if (surah.memorizedAayahs.contains(String.valueOf(i))){
                    states[(i-1)] = 1;
                }
                else if (surah.inProgressAayahs.contains(String.valueOf(i))){
                    states[(i-1)] = -1;
                }
                else{
                    states[(i-1)] = 0;
                }
                // The same array is stored on every pass. A surah with an aayah count of 0 gets no
                // entry here, and getChildView builds one later.
                aayahStates.put(surah.surahNumber-1, states);
            }
            String title = surah.surahNumber+". "+surah.surahName;
            // This title must equal the one added to groupTitles, because getChildrenCount and
            // getChild look children up by that text.
            aayahLabels.put(title,v);
        }
    }

    @Override
    public int getGroupCount() {
        return groupTitles.size();
    }

    @Override
    public int getChildrenCount(int groupPos) {
        return aayahLabels.get(groupTitles.get(groupPos)).size();
    }

    @Override
    public Object getGroup(int groupPos) {
        return groupTitles.get(groupPos);
    }

    @Override
    public String getChild(int groupPos, int childPos) {
        return aayahLabels.get(groupTitles.get(groupPos)).get(childPos);
    }

    @Override
    public long getGroupId(int groupPos) {
        return groupPos;
    }

    @Override
    public long getChildId(int groupPos, int childPos) {
        return childPos;
    }

    @Override
    public boolean hasStableIds() {
        // Group and child ids are plain positions, so they are not reported as stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPos, boolean isExpanded, View view, ViewGroup viewGroup) {
        String groupTitle = groupTitles.get(groupPos);
        // Reuses a recycled header view when one is given and inflates list_header only otherwise.
        if(view==null){
            LayoutInflater inf = (LayoutInflater) this.context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            view = inf.inflate(R.layout.list_header,null);
        }
        TextView tv = view.findViewById(R.id.headerName);
        CheckBoxTriStates cb1 = view.findViewById(R.id.headerCheckbox);
        tv.setText(groupTitle);
        // The listener is removed before setState because a recycled view still holds the listener
        // of the group it showed before. That listener would otherwise fire and write the other
        // group's status.
        cb1.setOnCheckedChangeListener(null);

        // A group missing from surahStates is recorded as 0 so later lookups find an entry.
        if (surahStates.containsKey(groupPos)){
            cb1.setState(surahStates.get(groupPos));
        }else{
            surahStates.put(groupPos, 0);
            cb1.setState(0);
        }

        // The database is addressed with groupPos + 1. If the surah has tasks, the change goes
        // through the confirm dialog. Otherwise a state of 0 takes memorized from
        // memorizedAayahMap, 1 means memorized, and -1 means not memorized. So the header never
        // writes in progress: landing on -1 sets the whole surah to 0.
        cb1.setOnCheckedChangeListener((buttonView, isChecked) -> {
            boolean memorized;
            int cbState = cb1.getState();
            ArrayList<Integer> taskIds = database.getTaskIdsForSurah(groupPos + 1);
            if (taskIds.size() > 0) {
                confirmSurahChange(groupPos, cbState);
            } else {
                if (cb1.getState() == 0) {
                    memorized = memorizedAayahMap.get(groupPos + 1);
                } else {
                    memorized = cb1.getState() == 1;
                }
                int newState = memorized ? 1 : 0;
                setSurahStatus(groupPos, newState);
            }
        });

        return view;
    }

    /**
     * Asks for confirmation before a surah change that would delete its tasks. cbState is the
     * checkbox state at the time of the click. Confirming resolves it the same way as the header
     * listener (0 reads memorizedAayahMap, 1 is memorized, -1 is not), writes the status, then
     * reloads everything from the database.
     */
    public final void confirmSurahChange(final int groupPosition, final int cbState) {
        // A one-element array, because the dialog lambda cannot assign a local variable.
        final int[] postItemChange = {0};

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context,R.style.AlertDialogTheme);
        Drawable icDrawable = context.getResources().getDrawable(R.drawable.ic_info_dark_24_icon);
        // The icon, title and custom message view are set directly on the builder's P parameters;
        // mViewLayoutResId 0 leaves the view object as the content.
        builder.P.mIcon = icDrawable;

        builder.P.mTitle = "Active tasks found";
        String message = "Active tasks present with this Surah. If you edit this, then active tasks associated with this Surah will get deleted. If you wish to proceed, please confirm.";
        TextView tv = settings.buildMessageView(message);
        builder.P.mView = tv;
        builder.P.mViewLayoutResId = 0;
        builder.P.mViewSpacingSpecified = false;
        String confirm = context.getResources().getString(R.string.confirm);
        builder.setPositiveButton(confirm, (dialog, i) -> {
            if (cbState == 0) {
                boolean memorized = memorizedAayahMap.get(groupPosition + 1);
                if (memorized) {
                    postItemChange[0] = 1;
                }
            } else
            if (cbState == 1) {
                postItemChange[0] = 1;
            }
            String status = postItemChange[0] == 1 ? "MEMORIZED" : "NOT_MEMORIZED";
            updateSurahStatus(groupPosition + 1, status);
            loadSurahs();
            notifyDataSetChanged();
        });
        String cancel = context.getResources().getString(R.string.cancel);
        // Cancelling writes nothing and only redraws, which resets the checkbox from the unchanged
        // surahStates.
        builder.setNegativeButton(cancel, (dialog, id) -> notifyDataSetChanged());

        Drawable drawable = context.getResources().getDrawable(R.drawable.popup_background);
        builder.background = drawable;
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // Attributes are applied after show so they replace the ones the dialog set. flags becomes
        // FLAG_DIM_BEHIND alone, and dimAmount 0.55 dims the screen behind the dialog.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        if (alertDialog.getWindow() != null){
            StringUtils.copyWindowParams(alertDialog,lp);
            lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            lp.dimAmount = 0.55F;
            alertDialog.getWindow().setAttributes(lp);
        }
    }

    /**
     * Asks for confirmation before an aayah change that would delete tasks. Confirming stores
     * cbState for the aayah and recounts memorized aayahs. If all are memorized, the whole surah
     * is marked memorized; otherwise only this aayah is written. The data then reloads. Here, -1
     * entries do not count as partial, and an all-unchecked surah still writes only this single
     * aayah.
     */
    public final void confirmAayahChange(final int groupPosition, final int childPosition, final int cbState)
    {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, R.style.AlertDialogTheme);
        Drawable icDrawable = context.getResources().getDrawable(R.drawable.ic_info_dark_24_icon);
        builder.P.mIcon = icDrawable;

        builder.P.mTitle = "Active tasks found";
        String message = "Active tasks present with this Aayah. If you edit this, then active tasks associated with this Aayah will get deleted. If you wish to proceed, please confirm.";
        TextView tv = settings.buildMessageView(message);
        builder.P.mView = tv;
        builder.P.mViewLayoutResId = 0;
        builder.P.mViewSpacingSpecified = false;
        String confirm = context.getResources().getString(R.string.confirm);
        builder.setPositiveButton(confirm, (dialog, i) -> {
            memorizedAayahMap.put((groupPosition+1),(cbState == 1));
            int[] c1 = aayahStates.get(groupPosition);
            c1[childPosition] = cbState;
            aayahStates.put(groupPosition,c1);
            // For example, with [1,0,1] and child 1 confirmed as 1, the array becomes [1,1,1]. The
            // count of 3 equals the child count, so the surah is written as MEMORIZED.
            int allMemorizedCount = 0;
            boolean partialsChecked = false;
            for (int pos = 0; pos < getChildrenCount(groupPosition); pos++)
            {
                if (c1[pos] == 1){
                    partialsChecked = true;
                    allMemorizedCount += 1;
                }
            }
            if (allMemorizedCount == getChildrenCount(groupPosition))
            {
                surahStates.put(groupPosition,1);
                // updateSurahStatus also marks every aayah of the surah memorized and deletes all
                // the surah's tasks, not just this aayah's.
                updateSurahStatus((groupPosition + 1),"MEMORIZED");
            }
            else{
                if (partialsChecked){
                    surahStates.put(groupPosition,-1);
                }
                else{
                    surahStates.put(groupPosition,0);
                }
                String status1 = cbState == 1 ? "MEMORIZED" : "NOT_MEMORIZED";
                updateAayahStatus((groupPosition + 1),(childPosition + 1),status1);
            }
            // Reloading from the database overwrites the states set above with what was just
            // written.
            loadSurahs();
            notifyDataSetChanged();
        });
        String cancel = context.getResources().getString(R.string.cancel);
        builder.setNegativeButton(cancel, (dialog, id) -> notifyDataSetChanged());

        Drawable drawable = context.getResources().getDrawable(R.drawable.popup_background);
        builder.background = drawable;
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        if (alertDialog.getWindow() != null){
            StringUtils.copyWindowParams(alertDialog,lp);
            lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            lp.dimAmount = 0.55F;
            alertDialog.getWindow().setAttributes(lp);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPos, int childPos) {
        return false;
    }

    /**
     * Renders one aayah row and handles its checkbox. Changes with no tasks are written at once,
     * and the maps are kept in step by hand instead of by reloading.
     */
    @Override
    public View getChildView(int groupPos, int childPos, boolean isLastChild, View view, ViewGroup viewGroup) {
        String itemName = getChild(groupPos,childPos);
        if (view==null){
            LayoutInflater inf = (LayoutInflater) this.context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            view = inf.inflate(R.layout.list_item,null);
        }
        TextView tv1 = view.findViewById(R.id.listItem);
        CheckBoxTriStates cb1 = view.findViewById(R.id.listCheckbox);

        tv1.setText(itemName);
        int state = 0;
        // Cleared for the same reason as in getGroupView: a recycled row keeps the previous
        // aayah's listener.
        cb1.setOnCheckedChangeListener(null);
        if (aayahStates.containsKey(groupPos)) {
            state = aayahStates.get(groupPos)[childPos];
        } else {
            // With no stored states, the row takes its default from the surah: all 1 when
            // surahStates holds 1, otherwise all 0.
            int[] states1 = new int[getChildrenCount(groupPos)];
            if (surahStates.get(groupPos) == 1) {
                for (int x = 0; x < getChildrenCount(groupPos); x++)
                {
                    states1[x] = 1;
                }
            }
            aayahStates.put(groupPos, states1);
            state = states1[childPos];
        }
        cb1.setState(state);

        cb1.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // a single Aayah can't be put in progress by hand
            if (cb1.getState() == -1) {
                cb1.setState(0);
                return;
            }
            int cbState = cb1.getState();
            // Database lookups are 1-based, hence the +1 on both positions.
            ArrayList<Integer> taskIds = database.getTaskIdsForAayah(groupPos + 1, childPos + 1);
            if (taskIds.size() > 0) {
                confirmAayahChange(groupPos, childPos, cbState);
            } else {
                memorizedAayahMap.put((groupPos+1),(cb1.getState() == 1));
                int[] states1 = aayahStates.get(groupPos);
                states1[childPos] = cb1.getState();
                aayahStates.put(groupPos,states1);
                // Counts checked aayahs and notes whether any aayah is checked or in progress. For
                // example, 3 aayahs going from [0,0,0] to [0,0,1] give a count of 1 with partials,
                // so the surah becomes -1 and only aayah 3 is written as MEMORIZED.
                int allMemorizedCount = 0;
                boolean partialsChecked = false;
                for (int x = 0; x < getChildrenCount(groupPos); x++)
                {
                    if (states1[x] == 1){
                        partialsChecked = true;
                        allMemorizedCount += 1;
                    } else if (states1[x] == -1){
                        partialsChecked = true;
                    }
                }
                // When every aayah is checked, the whole surah is written as memorized through
                // updateSurahStatus.
                if (allMemorizedCount == getChildrenCount(groupPos))
                {
                    surahStates.put(groupPos,1);
                    updateSurahStatus((groupPos + 1),"MEMORIZED");
                }
                else{
                    if (partialsChecked){
                        surahStates.put(groupPos,-1);
                        String status1 = cb1.getState() == 1 ? "MEMORIZED" : "NOT_MEMORIZED";
                        updateAayahStatus((groupPos + 1),(childPos + 1),status1);
                    }
                    else{
                        // With nothing checked or in progress, the whole surah is written as
                        // NOT_MEMORIZED. That resets every aayah and removes all the surah's
                        // tasks.
                        surahStates.put(groupPos,0);
                        updateSurahStatus((groupPos + 1),"NOT_MEMORIZED");
                    }
                }
                // No reload happens here; the maps updated above drive the redraw.
                notifyDataSetChanged();
            }
        });

        return view;
    }

    /**
     * Despite its name, surahNumber is a group position: it keys the maps directly and gets +1
     * only for the database call. Every aayah state is set to parentState. The database gets
     * MEMORIZED for 1 and NOT_MEMORIZED for any other value.
     */
    public final void setSurahStatus(int surahNumber,int parentState)
    {
        surahStates.put(surahNumber,parentState);
        if (aayahStates.containsKey(surahNumber)){
            int[] states = aayahStates.get(surahNumber);
            for (int x = 0; x < getChildrenCount(surahNumber); x++)
            {
                states[x] = parentState;
            }
            aayahStates.put(surahNumber, states);
        }
        else{
            int[] states = new int[getChildrenCount(surahNumber)];
            for (int x = 0; x < getChildrenCount(surahNumber); x++)
            {
                states[x] = parentState;
            }
            aayahStates.put(surahNumber, states);
        }
        String status = parentState == 1 ? "MEMORIZED" : "NOT_MEMORIZED";
        updateSurahStatus((surahNumber + 1),status);
        notifyDataSetChanged();
    }

    /**
     * Takes 1-based surah and aayah numbers. Deletes the aayah's tasks and writes its status and
     * read count (1 when memorized, else 0). It then recomputes the surah's status from a fresh
     * progress read.
     */
    public final void updateAayahStatus(int surahNumber, int aayahNumber, String status)
    {
        SQLiteDatabase db = database.getWritableDatabase();
        String currentDate = StringUtils.currentTimestamp();

        ArrayList<Integer> taskIds = database.getTaskIdsForAayah(surahNumber, aayahNumber);
        if (taskIds.size() > 0)
        {
            for (Integer taskId : taskIds)
            {
                database.deleteTask(db, taskId);
            }
        }

        ContentValues cv1 = new ContentValues();
        cv1.put("AayahUpdatedDate", currentDate);
        int readCount = 0;
        if (status.equals("MEMORIZED"))
        {
            cv1.put("AayahIsMemorized", "MEMORIZED");
            readCount = 1;
        }
        else
        {
            cv1.put("AayahIsMemorized", "NOT_MEMORIZED");
        }
        cv1.put("AayahReadCount", readCount);
        String where1 = "AayahSurah = '" + surahNumber + "' AND AayahNumber = '" + aayahNumber+"'";
        db.update("Aayah", cv1, where1, null);

        // Read after the aayah update so the recount includes it. With 7 aayahs: 7 memorized gives
        // MEMORIZED, 7 not memorized gives NOT_MEMORIZED, and 3 memorized with 4 not gives
        // IN_PROGRESS.
        SurahDetail sd = database.loadSurahProgress(surahNumber, database.getReadableDatabase());
        ContentValues cv = new ContentValues();
        cv.put("SurahUpdatedDate", currentDate);
        if (sd.memorizedAayahs.size() == sd.aayahCount)
        {
            cv.put("SurahIsMemorized", "MEMORIZED");
        }
        else
        {
            if (sd.notMemorizedAayahs.size() == sd.aayahCount)
            {
                cv.put("SurahIsMemorized", "NOT_MEMORIZED");
            }
            else
            {
                cv.put("SurahIsMemorized", "IN_PROGRESS");
            }
        }
        String where = "SurahNumber=?";
        db.update("Surahs", cv, where, new String[]{String.valueOf(surahNumber)});
        // Closes the writable handle, then stores the current time in milliseconds under
        // LAST_UPDATED_TIME.
        db.close();
        AppDialogs.putStringPref("LAST_UPDATED_TIME", String.valueOf((new Date()).getTime()), database.context);
    }

    /**
     * Takes a 1-based surah number. Deletes every task for the surah, resets its last scheduled
     * and last memorized aayah to 0, and writes the same status to the surah and all its aayahs.
     * Any status other than MEMORIZED is written as NOT_MEMORIZED, so this method never stores
     * IN_PROGRESS.
     */
    public final void updateSurahStatus(int surahNumber, String newStatus)
    {
        SQLiteDatabase db = database.getWritableDatabase();
        String currentDate = StringUtils.currentTimestamp();

        ArrayList<Integer> taskIds = database.getTaskIdsForSurah(surahNumber);
        for (Integer taskId : taskIds)
        {
            database.deleteTask(db, taskId);
        }
        ContentValues cv = new ContentValues();

        cv.put("SurahLastAayahScheduled", 0);
        cv.put("SurahLastAayahMemorized", 0);
        cv.put("SurahUpdatedDate", currentDate);
        if (newStatus.equals("MEMORIZED"))
        {
            cv.put("SurahIsMemorized", "MEMORIZED");
        }
        else
        {
            cv.put("SurahIsMemorized", "NOT_MEMORIZED");
        }
        String where = "SurahNumber=?";
        db.update("Surahs", cv, where, new String[]{String.valueOf(surahNumber)});

        ContentValues cv1 = new ContentValues();
        cv1.put("AayahUpdatedDate", currentDate);
        int readCount = 0;
        if (newStatus.equals("MEMORIZED"))
        {
            cv1.put("AayahIsMemorized", "MEMORIZED");
            // The read count follows the status, 1 for memorized and 0 otherwise, as in
            // updateAayahStatus.
            readCount = 1;
        }
        else
        {
            cv1.put("AayahIsMemorized", "NOT_MEMORIZED");
        }
        cv1.put("AayahReadCount", readCount);
        String where1 = "AayahSurah = '" + surahNumber + "'";
        db.update("Aayah", cv1, where1, null);
        db.close();
        AppDialogs.putStringPref("LAST_UPDATED_TIME", String.valueOf((new Date()).getTime()), database.context);
    }
}
