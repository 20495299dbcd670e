/*
 * Reacts to edits of a surah-name field by proposing an aayah range for a new task and marking it
 * as memorization or revision. An exact name match enables the start and end inputs, stores the
 * 1-based surah number, and loads the surah's progress and per-aayah lengths from parent.dbHelper.
 * It then picks consecutive aayahs whose summed length lands near a target: four units for
 * revision and one unit for memorization, each with a 10% band. Results go out through one-element
 * arrays shared with the dialog (surahIndexes, taskStates, totalAayahs, typeOutput) and through
 * the two inputs and labels. Any other text resets the index and disables the inputs.
 */
package app.schedule.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;
import com.selvetix.quranmemorizationschedulerandtracker.R;

import app.common.text.util.StringUtils;
import app.quran.model.SurahDetail;

import java.util.ArrayList;
import java.util.HashMap;

public class SurahAyahWatcher implements TextWatcher {
    public final AppDialogs parent;
    public final TextInputEditText startInput;
    public final TextInputEditText endInput;
    /**
     * Searched with contains and indexOf on the typed text, so its order must follow surah
     * numbering for the stored 1-based index to be right.
     */
    public final ArrayList surahNames;
    /**
     * This and the other array fields are one-element slots shared with the dialog:
     * afterTextChanged writes index 0 and the owner reads it later.
     */
    public final int[] surahIndexes;
    public final View progressView;
    public final SurahDetail[] taskStates;
    public final int[] totalAayahs;
    /**
     * Target length in the same measure as the getAayahWordCounts values; memorization aims at one
     * unit and revision at four.
     */
    public final int unitSize;
    public final String[] typeOutput;
    public final MaterialTextView typeLabel;
    public final MaterialTextView dateLabel;

    public SurahAyahWatcher(AppDialogs parent, TextInputEditText startInput, TextInputEditText endInput, ArrayList surahNames, int[] surahIndexes, View progressView, SurahDetail[] taskStates, int[] totalAayahs, int unitSize, String[] typeOutput, MaterialTextView typeLabel, MaterialTextView dateLabel) {
        this.parent = parent;
        this.startInput = startInput;
        this.endInput = endInput;
        this.surahNames = surahNames;
        this.surahIndexes = surahIndexes;
        this.progressView = progressView;
        this.taskStates = taskStates;
        this.totalAayahs = totalAayahs;
        this.unitSize = unitSize;
        this.typeOutput = typeOutput;
        this.typeLabel = typeLabel;
        this.dateLabel = dateLabel;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable s) {
        // Clears errors left by earlier validation so they do not stay attached to a new surah's
        // values.
        startInput.setError(null);
        endInput.setError(null);

        // Only an exact, full name counts, so partial typing falls to the reset branch. For
        // example, the third entry in surahNames gives surahIndexes[0] = 3.
        if (!s.toString().equals("") && surahNames.contains(s.toString())) {
            startInput.setEnabled(true);
            endInput.setEnabled(true);
            surahIndexes[0] = surahNames.indexOf(s.toString()) + 1;

            progressView.findViewById(R.id.aayahProgress).setVisibility(View.VISIBLE);

            // A fresh progress snapshot on each match; its lists and last-aayah fields drive every
            // branch below.
            taskStates[0] = parent.dbHelper.getSurahProgress(surahIndexes[0]);
            totalAayahs[0] = taskStates[0].aayahCount;

            // Every aayah the loops visit needs an entry here, because get returns null for a
            // missing key and unboxing that null into totalLength throws.
            HashMap<Integer, Integer> aayahLengths = parent.dbHelper.getAayahWordCounts(surahIndexes[0]);

            // Zero means no aayah has been chosen yet; aayah numbers start at 1, so 0 never
            // clashes with a real one.
            int firstAayah = 0;
            int secondAayah = 0;
            int totalLength = 0;

            if (taskStates[0].memorizationStatus.equals("MEMORIZED")) {
                int currentAayah = taskStates[0].lastAayahMemorized;
                Toast.makeText(parent.context, "You have a memorization task assigned for this Surah " + taskStates[0].surahName + ". You can still be able to add revision tasks for the memorized Aayah in this Surah.", Toast.LENGTH_SHORT).show();

                // Collect consecutive memorized aayahs until about four units (with 10% tolerance) are covered
                for (int i : taskStates[0].memorizedAayahs) {
                    // Starts just after the aayah numbered lastAayahMemorized and only accepts i
                    // when it directly follows currentAayah, so the chosen range has no gaps.
                    if (i <= taskStates[0].lastAayahMemorized || currentAayah + 1 != i) {
                        continue;
                    }

                    // The aayah is counted before the fit is decided; the band check below
                    // subtracts it again to get the total without it.
                    totalLength += aayahLengths.get(i);

                    if (firstAayah == 0) {
                        firstAayah = i;
                        secondAayah = firstAayah;
                    }

                    // Below four units the aayah is always taken and becomes the new end.
                    if (totalLength < unitSize * 4) {
                        currentAayah = i;
                        secondAayah = currentAayah;
                        continue;
                    }

                    // Worked example with unitSize = 100: the target is 400 and the band is 360 to
                    // 440 (integer 4000 / 100 = 40). A total of 350 plus an aayah of 80 gives 430;
                    // since 350 < 360 and 430 <= 440, that aayah ends the range. A total of 380
                    // plus 70 gives 450; 380 is not below 360, so the else branch keeps the
                    // previous end.
                    if ((totalLength - aayahLengths.get(i)) < ((unitSize * 4) - (unitSize * 10 * 4) / 100) && totalLength <= (unitSize * 4) + (unitSize * 10 * 4) / 100) {
                        currentAayah = i;
                        secondAayah = currentAayah;
                    } else {
                        // currentAayah still advances, so the second-pass test sees that it moved,
                        // while secondAayah leaves the overshooting aayah out.
                        currentAayah = i;
                    }
                    // Either way, the pass stops once the target is reached.
                    break;
                }

                // Second pass from the beginning of the list
                if (currentAayah == taskStates[0].lastAayahScheduled) {
                    // totalLength and firstAayah carry over from the first pass, so lengths
                    // already counted still count toward the four-unit target.
                    for (int i : taskStates[0].memorizedAayahs) {
                        // When nothing has been chosen yet, currentAayah is seeded to i - 1 so the
                        // first listed aayah counts as consecutive. If firstAayah is already set,
                        // the loop stops at the first element that does not directly follow
                        // currentAayah.
                        if (firstAayah == 0) {
                            currentAayah = i - 1;
                            firstAayah = i;
                            secondAayah = firstAayah;
                        }

                        if (currentAayah + 1 == i) {
                            totalLength += aayahLengths.get(i);

                            if (totalLength < (unitSize * 4)) {
                                currentAayah = i;
                                secondAayah = currentAayah;
                                continue;
                            }

                            if ((totalLength - aayahLengths.get(i)) < ((unitSize * 4) - (unitSize * 10 * 4) / 100) && totalLength <= (unitSize * 4) + (unitSize * 10 * 4) / 100) {
                                secondAayah = i;
                            }
                        }
                        // Reached for a non-consecutive element, or after the band check once the
                        // target is met, so this pass covers a single consecutive run.
                        break;
                    }
                }

                // With nothing chosen, the proposal falls back to the whole surah, from aayah 1 to
                // totalAayahs[0].
                startInput.setText(firstAayah != 0 ? String.valueOf(firstAayah) : String.valueOf(1));
                endInput.setText(secondAayah != 0 ? String.valueOf(secondAayah) : String.valueOf(totalAayahs[0]));

                typeOutput[0] = "MEMORIZED";
                StringUtils.setStringResource(parent.context, R.string.revision, typeLabel);
                StringUtils.setStringResource(parent.context, R.string.schedule_date_time_text_revision, dateLabel);
            } else if (!taskStates[0].memorizationStatus.equals("IN_PROGRESS")) {
                int currentAayah = taskStates[0].notMemorizedAayahs.get(0);

                // Walk forward through unmemorized aayahs until about one unit (with 10% tolerance) is covered
                while (true) {
                    // Steps by aayah number rather than through the list, so the range stops at
                    // the first number that is past the surah end or not in notMemorizedAayahs.
                    if ((currentAayah <= totalAayahs[0]) && taskStates[0].notMemorizedAayahs.contains(currentAayah)) {
                        totalLength += aayahLengths.get(currentAayah);

                        if (firstAayah == 0) {
                            firstAayah = currentAayah;
                            secondAayah = firstAayah;
                        }

                        // Under one unit the aayah is taken and the walk moves on to the next
                        // number.
                        if (totalLength < unitSize) {
                            secondAayah = currentAayah;
                            currentAayah++;
                            continue;
                        }

                        // The band is 90% to 110% of unitSize. With unitSize = 100, a total of 60
                        // plus an aayah of 40 gives 100; since 60 < 90 and 100 <= 110, the loop
                        // breaks with that aayah in currentAayah. A total of 95 plus 30 gives 125,
                        // which fails the check, so execution drops to the fallback.
                        if ((totalLength - aayahLengths.get(currentAayah)) < (unitSize - (unitSize * 10) / 100) && totalLength <= (unitSize * 10) / 100 + unitSize) {
                            break;
                        }
                    }
                    // Fallback for a gap, the surah end or an overshoot: the end reverts to the
                    // last aayah taken.
                    currentAayah = secondAayah;
                    break;
                }

                startInput.setText(String.valueOf(firstAayah));
                // The end is currentAayah rather than secondAayah, because the in-band break
                // leaves the accepted aayah only in currentAayah.
                endInput.setText(String.valueOf(currentAayah));

                StringUtils.setStringResource(parent.context, R.string.memorization, typeLabel);
                StringUtils.setStringResource(parent.context, R.string.schedule_date_time_text_memorization, dateLabel);
                typeOutput[0] = "NOT_MEMORIZED";
            } else {
                // In progress: the labels and the type default to memorization; the revision
                // sub-branch below overwrites all three.
                StringUtils.setStringResource(parent.context, R.string.memorization, typeLabel);
                StringUtils.setStringResource(parent.context, R.string.schedule_date_time_text_memorization, dateLabel);
                typeOutput[0] = "NOT_MEMORIZED";

                // Surah-type units are offered the next memorization chunk after lastAayahScheduled,
                // using the same one-unit band.
                if (parent.dbHelper.isCategoryAvailable(surahIndexes[0], "SURAH")) {
                    // The loop below accepts only aayahs that directly follow this number, so the
                    // first pick must be lastAayahScheduled + 1.
                    int currentAayah = taskStates[0].lastAayahScheduled;

                    for (int i : taskStates[0].notMemorizedAayahs) {
                        if (i <= taskStates[0].lastAayahScheduled || currentAayah + 1 != i) {
                            continue;
                        }

                        totalLength += aayahLengths.get(i);

                        if (firstAayah == 0) {
                            firstAayah = i;
                            secondAayah = firstAayah;
                        }

                        if (totalLength < unitSize) {
                            currentAayah = i;
                            secondAayah = currentAayah;
                            continue;
                        }

                        if ((totalLength - aayahLengths.get(i)) < (unitSize - (unitSize * 10) / 100) && totalLength <= (unitSize * 10) / 100 + unitSize) {
                            currentAayah = i;
                            secondAayah = currentAayah;
                        } else {
                            // Overshoot: the end keeps the previous aayah while currentAayah moves
                            // on.
                            currentAayah = i;
                        }
                        break;
                    }

                    // Nothing was picked after lastAayahScheduled, so the scan restarts from the
                    // first unmemorized aayah in the list, with currentAayah seeded to one before
                    // it.
                    if (currentAayah == taskStates[0].lastAayahScheduled) {
                        for (int i : taskStates[0].notMemorizedAayahs) {
                            if (firstAayah == 0) {
                                currentAayah = i - 1;
                                firstAayah = i;
                                secondAayah = firstAayah;
                            }

                            if (currentAayah + 1 == i) {
                                totalLength += aayahLengths.get(i);

                                if (totalLength < unitSize) {
                                    currentAayah = i;
                                    secondAayah = currentAayah;
                                    continue;
                                }

                                if ((totalLength - aayahLengths.get(i)) < (unitSize - (unitSize * 10) / 100) && totalLength <= (unitSize * 10) / 100 + unitSize) {
                                    secondAayah = i;
                                }
                            }
                            break;
                        }
                    }

                } else {
                    // Without a surah-type unit, revision of memorized aayahs is offered instead
                    // when any exist, using the same four-unit walk as the fully memorized case.
                    if (taskStates[0].memorizedAayahs.size() > 0) {
                        int currentAayah = taskStates[0].lastAayahMemorized;
                        Toast.makeText(parent.context, "You have a memorization task assigned for this Surah " + taskStates[0].surahName + ". You can still be able to add revision tasks for the memorized Aayah in this Surah.", Toast.LENGTH_SHORT).show();

                        for (int i : taskStates[0].memorizedAayahs) {
                            if (i <= taskStates[0].lastAayahMemorized || currentAayah + 1 != i) {
                                continue;
                            }

                            totalLength += aayahLengths.get(i);

                            if (firstAayah == 0) {
                                firstAayah = i;
                                secondAayah = firstAayah;
                            }

                            if (totalLength < unitSize * 4) {
                                currentAayah = i;
                                secondAayah = currentAayah;
                                continue;
                            }

                            if ((totalLength - aayahLengths.get(i)) < ((unitSize * 4) - (unitSize * 10 * 4) / 100) && totalLength <= (unitSize * 4) + (unitSize * 10 * 4) / 100) {
                                currentAayah = i;
                                secondAayah = currentAayah;
                            } else {
                                currentAayah = i;
                            }
                            break;
                        }

                        if (currentAayah == taskStates[0].lastAayahScheduled) {
                            for (int i : taskStates[0].memorizedAayahs) {
                                if (firstAayah == 0) {
                                    currentAayah = i - 1;
                                    firstAayah = i;
                                    secondAayah = firstAayah;
                                }

                                if (currentAayah + 1 == i) {
                                    totalLength += aayahLengths.get(i);

                                    if (totalLength < (unitSize * 4)) {
                                        currentAayah = i;
                                        secondAayah = currentAayah;
                                        continue;
                                    }

                                    if ((totalLength - aayahLengths.get(i)) < ((unitSize * 4) - (unitSize * 10 * 4) / 100) && totalLength <= (unitSize * 4) + (unitSize * 10 * 4) / 100) {
                                        secondAayah = i;
                                    }
                                }
                                break;
                            }
                        }

                        StringUtils.setStringResource(parent.context, R.string.revision, typeLabel);
                        StringUtils.setStringResource(parent.context, R.string.schedule_date_time_text_revision, dateLabel);
                        typeOutput[0] = "MEMORIZED";
                    } else {
                        // There are no memorized aayahs to revise, so both inputs are blanked.
                        Toast.makeText(parent.context, "You have already assigned a memorization task for this Surah " + taskStates[0].surahName + ".", Toast.LENGTH_SHORT).show();
                        firstAayah = secondAayah = 0;
                    }
                }

                // Here an empty choice blanks the inputs instead of falling back to the whole
                // surah.
                if (firstAayah != 0) {
                    startInput.setText(String.valueOf(firstAayah));
                } else {
                    startInput.setText("");
                }

                endInput.setText(secondAayah != 0 ? String.valueOf(secondAayah) : "");
            }

        } else {
            // Non-matching text clears the surah index and hides progress, so the owner sees no
            // surah selected.
            surahIndexes[0] = 0;
            progressView.findViewById(R.id.aayahProgress).setVisibility(View.GONE);
            startInput.setEnabled(false);
            endInput.setEnabled(false);
        }
    }
}
