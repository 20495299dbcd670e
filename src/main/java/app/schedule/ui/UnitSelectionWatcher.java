/*
 * Reacts to edits of a juz-selection field by rebuilding the range pickers that depend on it. An
 * exact name match stores the juz id. For the JUZ unit type, it loads the juz's ranges into both
 * start and end dropdowns, asks parent.computeRangeForQuantity for a proposed start, end and
 * counts, and fills the inputs and labels. For other unit types, it queries the Aayah table for
 * the hizb, rub or page numbers inside the juz and fills the page dropdown instead. Other text
 * clears the dropdowns and disables the dependent inputs.
 */
package app.schedule.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.selvetix.quranmemorizationschedulerandtracker.R;

import app.common.text.util.StringUtils;
import app.quran.model.JuzOption;
import app.quran.model.NamedItem;
import app.quran.model.SurahSummary;

import java.util.ArrayList;

public class UnitSelectionWatcher implements TextWatcher {
    public final AppDialogs parent;
    /**
     * Element 0 holds the list searched by name; its entries are cast to JuzOption, so it must
     * hold only that type.
     */
    public final ArrayList[] typeLists;
    /**
     * The int[], String[] and ArrayList[] fields are one-element slots shared with the dialog:
     * this watcher writes index 0 and the owner reads it later.
     */
    public final int[] selectedId;
    /**
     * JUZ takes the range path, HIZB and RUB select their own column, and any other value is
     * treated as pages.
     */
    public final String unitType;
    public final int[] selectedStartId;
    /**
     * Element 0 holds the SurahSummary rows shown by startAdapter and endAdapter on the JUZ path.
     */
    public final ArrayList[] itemLists;
    public final ArrayAdapter startAdapter;
    public final ArrayAdapter endAdapter;
    public final int[] startIndex;
    public final int[] endIndex;
    public final MaterialTextView typeLabel;
    public final MaterialTextView dateLabel;
    public final String[] typeOutput;
    /**
     * Receives the same value as typeOutput on every path that writes it.
     */
    public final String[] typeOutput2;
    public final AutoCompleteTextView startInput;
    public final AutoCompleteTextView endInput;
    public final TextInputEditText firstCountInput;
    public final TextInputEditText secondCountInput;
    public final int[] startPage;
    public final int[] endPage;
    public final int[] startRub;
    public final int[] startHizb;
    public final int[] endRub;
    public final int[] endHizb;
    public final MaterialTextView resultView;
    public final TextInputLayout pageLayout;
    public final TextInputLayout ayahLayout;
    public final TextInputLayout countLayout;
    /**
     * Element 0 holds the NamedItem list built for the HIZB, RUB and page types.
     */
    public final ArrayList[] pageLists;
    public final ArrayAdapter pageAdapter;
    public final AutoCompleteTextView pageInput;

    public UnitSelectionWatcher(AppDialogs parent, ArrayList[] typeLists, int[] selectedId, String unitType, int[] selectedStartId, ArrayList[] itemLists, ArrayAdapter startAdapter, ArrayAdapter endAdapter, int[] startIndex, int[] endIndex, MaterialTextView typeLabel, MaterialTextView dateLabel, String[] typeOutput, String[] typeOutput2, AutoCompleteTextView startInput, AutoCompleteTextView endInput, TextInputEditText firstCountInput, TextInputEditText secondCountInput, int[] startPage, int[] endPage, int[] startRub, int[] startHizb, int[] endRub, int[] endHizb, MaterialTextView resultView, TextInputLayout pageLayout, TextInputLayout ayahLayout, TextInputLayout countLayout, ArrayList[] pageLists, ArrayAdapter pageAdapter, AutoCompleteTextView pageInput) {
        this.parent = parent;
        this.typeLists = typeLists;
        this.selectedId = selectedId;
        this.unitType = unitType;
        this.selectedStartId = selectedStartId;
        this.itemLists = itemLists;
        this.startAdapter = startAdapter;
        this.endAdapter = endAdapter;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.typeLabel = typeLabel;
        this.dateLabel = dateLabel;
        this.typeOutput = typeOutput;
        this.typeOutput2 = typeOutput2;
        this.startInput = startInput;
        this.endInput = endInput;
        this.firstCountInput = firstCountInput;
        this.secondCountInput = secondCountInput;
        this.startPage = startPage;
        this.endPage = endPage;
        this.startRub = startRub;
        this.startHizb = startHizb;
        this.endRub = endRub;
        this.endHizb = endHizb;
        this.resultView = resultView;
        this.pageLayout = pageLayout;
        this.ayahLayout = ayahLayout;
        this.countLayout = countLayout;
        this.pageLists = pageLists;
        this.pageAdapter = pageAdapter;
        this.pageInput = pageInput;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable s) {
        // indexOfByName returns -1 for text that matches no entry, so a partial name falls into the
        // reset branch.
        if (!s.toString().equals("") && AppDialogs.indexOfByName(s.toString(), typeLists[0]) > -1) {
            // The name is looked up a second time; both calls see the same text and list, so they
            // return the same index.
            selectedId[0] = ((JuzOption) typeLists[0].get(AppDialogs.indexOfByName(s.toString(), typeLists[0]))).id;

            if (unitType.equals("JUZ")) {
                // For a whole-juz selection, the start unit is the juz itself.
                selectedStartId[0] = selectedId[0];
                itemLists[0] = parent.dbHelper.getJuzRanges(selectedId[0], 0, unitType);

                // Both dropdowns get the same list; clear runs before addAll so entries from an
                // earlier juz do not remain.
                startAdapter.clear();
                startAdapter.addAll(itemLists[0]);
                startAdapter.notifyDataSetChanged();

                endAdapter.clear();
                endAdapter.addAll(itemLists[0]);
                endAdapter.notifyDataSetChanged();

                // Result layout, as read below: [0] start count, [1] end count, [2] start index
                // and [3] end index into itemLists[0], [4] 1 for revision, [5] 1 to show a warning
                // toast.
                int[] resultArray = parent.computeRangeForQuantity(selectedId[0], selectedStartId[0], unitType, itemLists[0]);

                int startCount = resultArray[0]; int endCount = resultArray[1];
                startIndex[0] = resultArray[2]; endIndex[0] = resultArray[3];

                // Both typeOutput slots get the same task type, and the labels switch to the
                // matching strings.
                if (resultArray[4] == 1) {
                    StringUtils.setStringResource(parent.context, R.string.revision, typeLabel);
                    StringUtils.setStringResource(parent.context, R.string.schedule_date_time_text_revision, dateLabel);
                    typeOutput[0] = "REVISION";
                    typeOutput2[0] = "REVISION";
                } else {
                    typeOutput[0] = "MEMORIZATION";
                    typeOutput2[0] = "MEMORIZATION";
                    StringUtils.setStringResource(parent.context, R.string.memorization, typeLabel);
                    StringUtils.setStringResource(parent.context, R.string.schedule_date_time_text_memorization, dateLabel);
                }

                if (resultArray[5] == 1) {
                    // A startCount of 0 picks the already-assigned message; any other value picks
                    // the one that still allows revision.
                    Toast.makeText(parent.context, startCount == 0 ? "You have already assigned a memorization task for this Page/Rub/Hizb/Juz." : "You have a memorization task assigned for this Page/Rub/Hizb/Juz. You can still be able to add revision tasks for the memorized aayah in this Page/Rub/Hizb/Juz.", Toast.LENGTH_SHORT).show();
                }

                if (startCount != 0) {
                    startInput.setText(((SurahSummary)itemLists[0].get(startIndex[0])).surahName);
                    endInput.setText(((SurahSummary)itemLists[0].get(endIndex[0])).surahName);
                    // setText on an AutoCompleteTextView filters its adapter by the new text;
                    // filter(null) restores the full list so the dropdown still shows every range.
                    startAdapter.getFilter().filter(null);
                    endAdapter.getFilter().filter(null);
                    firstCountInput.setText(String.valueOf(startCount));
                    secondCountInput.setText(String.valueOf(endCount));
                } else {
                    // No proposal: both names and both counts are blanked.
                    startInput.setText("");
                    endInput.setText("");
                    startAdapter.getFilter().filter(null);
                    endAdapter.getFilter().filter(null);
                    firstCountInput.setText("");
                    secondCountInput.setText("");
                }

                // Runs even when startCount is 0, so itemLists[0] must be non-empty and both
                // indexes valid. surahNumber, aayahStart and aayahEnd are read here as
                // page, rub and hizb.
                startPage[0] = ((SurahSummary)itemLists[0].get(startIndex[0])).surahNumber;
                endPage[0] = ((SurahSummary)itemLists[0].get(endIndex[0])).surahNumber;

                startRub[0] = ((SurahSummary)itemLists[0].get(startIndex[0])).aayahStart;
                startHizb[0] = ((SurahSummary)itemLists[0].get(startIndex[0])).aayahEnd;
                endRub[0] = ((SurahSummary)itemLists[0].get(endIndex[0])).aayahStart;
                endHizb[0] = ((SurahSummary)itemLists[0].get(endIndex[0])).aayahEnd;

                // The JUZ path needs no sub-unit pick, so the page picker is turned off while the
                // aayah and count inputs are turned on.
                resultView.setVisibility(View.VISIBLE);
                pageLayout.setEnabled(false);
                ayahLayout.setEnabled(true);
                countLayout.setEnabled(true);
                firstCountInput.setEnabled(true);
                secondCountInput.setEnabled(true);
                // Returns early so the disables at the end of the method do not undo the enables
                // just made.
                return;

            } else {
                String columnName = unitType.equals("HIZB") ? "AayahHizbNumber" : unitType.equals("RUB") ? "AayahRubNumber" : "AayahPageNumber";
                SQLiteDatabase db = parent.dbHelper.getWritableDatabase();
                ArrayList<NamedItem> tempList = new ArrayList<>();
                String[] columns = {columnName};
                String selection = "AayahJuzNumber =?";
                String[] selectionArgs = {String.valueOf(selectedId[0])};
                String groupBy = columnName;

                // Grouping by the chosen column within the juz yields one row per distinct hizb,
                // rub or page number.
                Cursor cursor = db.query("Aayah", columns, selection, selectionArgs, groupBy, null, null);

                // i is the 1-based position within this juz, while itemId is the column value; for
                // example, a second page row holding 10 becomes "Page 2 (" + ordinalSuffix(10) + "
                // page)".
                for (int i = 1; cursor.moveToNext(); i++) {
                    NamedItem item = new NamedItem();
                    int index = cursor.getColumnIndex(columnName);
                    item.itemId = cursor.getInt(index);

                    switch (unitType) {
                        case "HIZB": item.itemName = "Hizb " + i + " (" + AppDialogs.ordinalSuffix(item.itemId) + " Hizb)"; break;
                        case "RUB": item.itemName = "Rub " + i + " (" + AppDialogs.ordinalSuffix(item.itemId) + " rub)"; break;
                        default: item.itemName = "Page " + i + " (" + AppDialogs.ordinalSuffix(item.itemId) + " page)"; break;
                    }
                    tempList.add(item);
                }

                cursor.close();

                // Replaces the shared list, so code holding the same array sees this juz's
                // entries.
                pageLists[0] = tempList;

                pageAdapter.clear();
                pageAdapter.addAll(pageLists[0]);
                pageAdapter.notifyDataSetChanged();
                // filter(null) drops any earlier filtering so the full new list is offered.
                pageAdapter.getFilter().filter(null);

                // The start and end pickers are emptied because their entries belong to the
                // previous selection.
                startAdapter.clear();
                startAdapter.notifyDataSetChanged();

                endAdapter.clear();
                endAdapter.notifyDataSetChanged();

                pageInput.setText("");
                startInput.setText("");
                endInput.setText("");
                firstCountInput.setText("");
                secondCountInput.setText("");

                // Clears the previous range values so nothing from an earlier juz stays selected.
                selectedStartId[0] = 0;
                startPage[0] = 0;
                endPage[0] = 0;

                pageLayout.setEnabled(true);
            }

        } else {
            // Non-matching or empty text clears the juz and page values, hides the result and
            // empties all three dropdowns.
            selectedId[0] = 0;
            startPage[0] = 0;
            endPage[0] = 0;

            resultView.setVisibility(View.GONE);

            pageAdapter.clear();
            pageAdapter.notifyDataSetChanged();

            startAdapter.clear();
            startAdapter.notifyDataSetChanged();

            endAdapter.clear();
            endAdapter.notifyDataSetChanged();

            pageLayout.setEnabled(false);
        }

        // Reached only by the non-JUZ and reset paths, because the JUZ path returned earlier; both
        // leave the aayah and count inputs off.
        ayahLayout.setEnabled(false);
        countLayout.setEnabled(false);
        firstCountInput.setEnabled(false);
        secondCountInput.setEnabled(false);
    }
}
