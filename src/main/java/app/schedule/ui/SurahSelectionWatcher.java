/*
 * Reacts to a name picked in a selection field of the scheduling dialog by loading that item's
 * rows and prefilling the task range. When the text matches an entry of surahLists[0], it stores
 * the entry's id and fetches its rows from the database helper. It loads those rows into both
 * surah adapters and asks the owning AppDialogs for a range summary. From that it sets task type
 * and status, the heading, the surah and aayah fields, and the page, rub and hizb cells. Any other
 * text clears and disables the range inputs. Results go out through single-element arrays, so they
 * reach any code holding the same arrays.
 */
package app.schedule.ui;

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

import app.quran.model.NamedItem;
import app.quran.model.SurahSummary;

import java.util.ArrayList;

public class SurahSelectionWatcher implements TextWatcher {
    public final AppDialogs owner;
    /**
     * surahLists[0] holds NamedItem entries matched by name; aayahLists[0] holds SurahSummary rows
     * and is replaced on each match.
     */
    public final ArrayList[] surahLists;
    public final int[] surahIndex;
    public final ArrayList[] aayahLists;
    /**
     * typeIndices[0] and type are passed unchanged to both the database query and the range
     * computation.
     */
    public final int[] typeIndices;
    public final String type;
    public final ArrayAdapter startAdapter;
    public final ArrayAdapter endAdapter;
    public final int[] startPosition;
    public final int[] endPosition;
    public final MaterialTextView titleView;
    public final MaterialTextView dateView;
    public final String[] taskTypes;
    public final String[] taskStatuses;
    public final AutoCompleteTextView startInput;
    public final AutoCompleteTextView endInput;
    public final TextInputEditText startAayahInput;
    public final TextInputEditText endAayahInput;
    public final int[] startPage;
    public final int[] endPage;
    public final int[] startRub;
    public final int[] startHizb;
    public final int[] endRub;
    public final int[] endHizb;
    public final MaterialTextView scheduleLabel;
    public final TextInputLayout startLayout;
    public final TextInputLayout endLayout;

    public SurahSelectionWatcher(AppDialogs owner, ArrayList[] surahLists, int[] surahIndex,
                          ArrayList[] aayahLists, int[] typeIndices, String type,
                          ArrayAdapter startAdapter, ArrayAdapter endAdapter,
                          int[] startPosition, int[] endPosition, MaterialTextView titleView,
                          MaterialTextView dateView, String[] taskTypes, String[] taskStatuses,
                          AutoCompleteTextView startInput, AutoCompleteTextView endInput,
                          TextInputEditText startAayahInput, TextInputEditText endAayahInput, int[] startPage,
                          int[] endPage, int[] startRub, int[] startHizb, int[] endRub,
                          int[] endHizb, MaterialTextView scheduleLabel, TextInputLayout startLayout,
                          TextInputLayout endLayout) {
        this.owner = owner;
        this.surahLists = surahLists;
        this.surahIndex = surahIndex;
        this.aayahLists = aayahLists;
        this.typeIndices = typeIndices;
        this.type = type;
        this.startAdapter = startAdapter;
        this.endAdapter = endAdapter;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.titleView = titleView;
        this.dateView = dateView;
        this.taskTypes = taskTypes;
        this.taskStatuses = taskStatuses;
        this.startInput = startInput;
        this.endInput = endInput;
        this.startAayahInput = startAayahInput;
        this.endAayahInput = endAayahInput;
        this.startPage = startPage;
        this.endPage = endPage;
        this.startRub = startRub;
        this.startHizb = startHizb;
        this.endRub = endRub;
        this.endHizb = endHizb;
        this.scheduleLabel = scheduleLabel;
        this.startLayout = startLayout;
        this.endLayout = endLayout;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A name not found by indexOfByName, including partial text while typing, falls to the
        // reset branch.
        if (!s.toString().equals("") && AppDialogs.indexOfByName(s.toString(), surahLists[0]) > -1) {
            surahIndex[0] = ((NamedItem) surahLists[0].get(AppDialogs.indexOfByName(s.toString(), surahLists[0]))).itemId;
            aayahLists[0] = owner.dbHelper.getJuzRanges(typeIndices[0], surahIndex[0],
                    type);
            // Both adapters get the same fresh rows, so start and end choices come from the
            // selected item's list.
            startAdapter.clear();
            startAdapter.addAll(aayahLists[0]);
            startAdapter.notifyDataSetChanged();
            endAdapter.clear();
            endAdapter.addAll(aayahLists[0]);
            endAdapter.notifyDataSetChanged();
            // ranges holds, in order: min aayah, max aayah, start and end positions in
            // aayahLists[0], a memorized flag and an already-assigned flag. Example: {3, 10, 0, 2,
            // 0, 0} gives a memorization task from aayah 3 of row 0 to aayah 10 of row 2.
            int[] ranges = owner.computeRangeForQuantity(typeIndices[0], surahIndex[0], type,
                    aayahLists[0]);
            int minIndex = ranges[0];
            int maxIndex = ranges[1];
            startPosition[0] = ranges[2];
            endPosition[0] = ranges[3];
            // A memorized flag of 1 makes this a revision task; type and status are always set as
            // a pair.
            if (ranges[4] == 1) {
                titleView.setText(owner.context.getResources().getString(R.string.revision));
                dateView.setText(owner.context.getResources().getString(
                        R.string.schedule_date_time_text_revision));
                taskTypes[0] = "REVISION";
                taskStatuses[0] = "MEMORIZED";
            } else {
                taskTypes[0] = "MEMORIZATION";
                taskStatuses[0] = "NOT_MEMORIZED";
                titleView.setText(owner.context.getResources().getString(R.string.memorization));
                dateView.setText(owner.context.getResources().getString(
                        R.string.schedule_date_time_text_memorization));
            }
            if (ranges[5] == 1) {
                // A min of 0 with the assigned flag means the range is already taken, and the
                // fields are cleared below; a non-zero min leaves memorized aayahs open for
                // revision tasks.
                if (minIndex == 0) {
                    Toast.makeText(owner.context,
                            "You have already assigned a memorization task for this Page/Rub/Hizb/Juz.",
                            Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(owner.context,
                            "You have a memorization task assigned for this Page/Rub/Hizb/Juz. " +
                                    "You can still be able to add revision tasks for the memorized " +
                                    "aayah in this Page/Rub/Hizb/Juz.", Toast.LENGTH_SHORT).show();
            }
            if (minIndex != 0) {
                startInput.setText(((SurahSummary) aayahLists[0].get(startPosition[0])).surahName);
                endInput.setText(((SurahSummary) aayahLists[0].get(endPosition[0])).surahName);
                // Filtering with null restores each adapter's full list after setText may have
                // narrowed it to the name just entered.
                startAdapter.getFilter().filter(null);
                endAdapter.getFilter().filter(null);
                startAayahInput.setText(String.valueOf(minIndex));
                endAayahInput.setText(String.valueOf(maxIndex));
            } else {
                // With a min of 0 the surah and aayah fields are emptied, yet the item stays
                // selected and the inputs are still enabled below.
                startInput.setText("");
                endInput.setText("");
                startAdapter.getFilter().filter(null);
                endAdapter.getFilter().filter(null);
                startAayahInput.setText("");
                endAayahInput.setText("");
            }

            // This runs even when the min is 0, so both positions must index into a non-empty
            // list. The summary fields are reused here: surahNumber as page, aayahStart as
            // rub, aayahEnd as hizb.
            startPage[0] = ((SurahSummary) aayahLists[0].get(startPosition[0])).surahNumber;
            endPage[0] = ((SurahSummary) aayahLists[0].get(endPosition[0])).surahNumber;
            startRub[0] = ((SurahSummary) aayahLists[0].get(startPosition[0])).aayahStart;
            startHizb[0] = ((SurahSummary) aayahLists[0].get(startPosition[0])).aayahEnd;
            endRub[0] = ((SurahSummary) aayahLists[0].get(endPosition[0])).aayahStart;
            endHizb[0] = ((SurahSummary) aayahLists[0].get(endPosition[0])).aayahEnd;
            // Range inputs and the schedule label are shown and enabled only after a match, once
            // rows are loaded.
            scheduleLabel.setVisibility(View.VISIBLE);
            startLayout.setEnabled(true);
            endLayout.setEnabled(true);
            startAayahInput.setEnabled(true);
            endAayahInput.setEnabled(true);
        } else {
            // Resetting the surah id and pages to 0 and emptying the adapters marks that nothing
            // is selected; errors are dropped so no message stays on the disabled fields.
            surahIndex[0] = 0;
            startPage[0] = 0;
            endPage[0] = 0;
            startAdapter.clear();
            startAdapter.notifyDataSetChanged();
            endAdapter.clear();
            endAdapter.notifyDataSetChanged();
            startInput.setText("");
            endInput.setText("");
            startAayahInput.setText("");
            startAayahInput.setError(null);
            endAayahInput.setText("");
            endAayahInput.setError(null);
            scheduleLabel.setVisibility(View.GONE);
            startLayout.setEnabled(false);
            endLayout.setEnabled(false);
            startAayahInput.setEnabled(false);
            endAayahInput.setEnabled(false);
        }
    }

    /**
     * Only afterTextChanged does work; this callback and onTextChanged are empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
