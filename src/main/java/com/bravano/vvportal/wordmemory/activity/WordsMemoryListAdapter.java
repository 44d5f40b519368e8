/*
 * Shows a list of BookItem words in a RecyclerView, or a single placeholder row when the list is
 * empty. emptyMode picks the row layout in onCreateViewHolder and the binding done in
 * onBindViewHolder. Modes 2 and 3 become their empty modes 9 and 8 once the list is found empty.
 * The action text on each row starts a background database change through deleteWord or
 * addToMastered, then drops the row through removeItem. Tapping a word passes the shared list and
 * the row position to WordsMemoryMainActivity.
 */
package com.bravano.vvportal.wordmemory.activity;

import app.model6.BookItem;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.wordmemory.database.WordsDatabase;

import java.util.List;

import app.model6.ProgressRecord;

import app.study.VersionDao;

import app.welnorex.WordDataControl;

public class WordsMemoryListAdapter extends RecyclerView.Adapter<WordsMemoryListAdapter.WordViewHolder> {

    // 2 and 3 list the new and the known words; 9 and 8 are their empty states
    private int emptyMode;
    /**
     * Not copied: removeItem changes this same list, and the word click hands it to
     * WordsMemoryMainActivity.
     */
    private List<BookItem> words;

    /**
     * The mode is fixed to its empty form up front, so the first layout already uses the empty
     * view. If words is null, isEmpty throws and the catch falls back to mode 9.
     */
    public WordsMemoryListAdapter(List<BookItem> words, int mode) {
        this.words = words;
        this.emptyMode = mode;

        try {
            if (words.isEmpty()) {
                if (mode == 2) {
                    this.emptyMode = 9;
                } else if (mode == 3) {
                    this.emptyMode = 8;
                }
            }
        } catch (Exception e) {
            this.emptyMode = 9;
        }
    }

    public static class WordViewHolder extends RecyclerView.ViewHolder {
        public final TextView wordText;
        public final TextView removeText;
        public final TextView actionText;
        public final View genderLayout;

        public WordViewHolder(View view) {
            super(view);
            wordText = view.findViewById(R.id.words);
            TextView wordType = view.findViewById(R.id.wm_words_tips);
            removeText = view.findViewById(R.id.remove);
            actionText = view.findViewById(R.id.textView5);
            genderLayout = view.findViewById(R.id.gender_bl);
        }
    }

    @Override
    public int getItemCount() {
        // There are two rows beyond the words. With 3 words the count is 5: positions 0 to 2 are
        // words and position 4 is blanked as the last row. At position 3, words.get fails in
        // onBindViewHolder and the catch hides the row's views in modes 2 and 3.
        return words.size() + 2;
    }

    /**
     * The placeholder type 2 is used only for position 0 of an empty list, and everything else is
     * type 1. When the list has emptied after construction, this also moves mode 2 to 9 and mode 3
     * to 8.
     */
    @Override
    public int getItemViewType(int position) {
        if (isEmptyPlaceholder(position)) {
            if (emptyMode == 2) {
                emptyMode = 9;
            } else if (emptyMode == 3) {
                emptyMode = 8;
            } else {
                return 2;
            }
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * A null list counts as empty, so this check never throws.
     */
    public boolean isEmptyPlaceholder(int position) {
        int size = words != null ? words.size() : 0;
        return position == 0 && size == 0;
    }

    @Override
    public void onBindViewHolder(WordViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        try {
            // The trailing extra row keeps its views but hides them. INVISIBLE still reserves
            // their space.
            if (position == getItemCount() - 1) {
                holder.wordText.setVisibility(View.INVISIBLE);
                holder.removeText.setVisibility(View.INVISIBLE);
                holder.actionText.setVisibility(View.INVISIBLE);
                holder.genderLayout.setVisibility(View.INVISIBLE);
            } else if (emptyMode == 9 || emptyMode == 8) {
            } else {
                holder.setIsRecyclable(true);

                if (emptyMode == 2 || emptyMode == 3) {
                    if (emptyMode == 2) {
                        holder.actionText.setText("移出生词本");
                        holder.actionText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Mode 2 deletes the word from the database on the executor and
                                // drops the row at once, without waiting for the delete.
                                deleteWord(words.get(position).getWord());
                                removeItem(position);
                            }
                        });
                    } else {
                        holder.actionText.setText("移出熟词本");
                        holder.actionText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Mode 3 goes through addToMastered, which removes the user's
                                // entry and records a progress row.
                                addToMastered(words.get(position).getWord());
                                removeItem(position);
                            }
                        });
                    }
                    holder.actionText.setVisibility(View.VISIBLE);
                } else {
                    holder.actionText.setVisibility(View.GONE);
                }

                if (emptyMode == 2 || emptyMode == 3) {
                    // The row shows the meanings joined from the item's detail JSON;
                    // buildExplanation describes the format.
                    String str_explain = this.buildExplanation(words.get(position).getDetail());
                    holder.removeText.setText(str_explain);
                    holder.removeText.setVisibility(View.VISIBLE);
                } else {
                    holder.removeText.setVisibility(View.GONE);
                }

                holder.wordText.setText(words.get(position).getWord());
                holder.wordText.setVisibility(View.VISIBLE);
                holder.wordText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(view.getContext(), WordsMemoryMainActivity.class);
                        // The detail screen gets this word's detail and its position in the shared
                        // list set just below, so it can move from this entry.
                        intent.putExtra("detail", words.get(position).getDetail());
                        // The extra is only added for mode 2, the new-word list.
                        if (emptyMode == 2) {
                            intent.putExtra("isNotKonwView", true);
                        }
                        intent.putExtra("detailposition", position);
                        WordsMemoryMainActivity.setWordSummaryList(words);
                        WordsMemoryMainActivity.setDataListType(2);
                        view.getContext().startActivity(intent);
                    }
                });
            }
        } catch (Exception e) {
            // Any failure while binding hides the row in modes 2 and 3, so a bad row shows blank
            // instead of crashing the list.
            if (emptyMode == 2 || emptyMode == 3) {
                holder.wordText.setVisibility(View.INVISIBLE);
                holder.removeText.setVisibility(View.INVISIBLE);
                holder.actionText.setVisibility(View.INVISIBLE);
                holder.genderLayout.setVisibility(View.INVISIBLE);
            }
        }

    }

    @Override
    public WordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The placeholder layout follows the current mode, 8 or anything else.
        if (viewType == 2) {
            return new WordViewHolder(createEmptyView(parent, emptyMode));
        } else {
            View view;
            // Modes 2 and 3 share the know/not-know row layout. Modes 9 and 8 can reach the else
            // branch for type 1 rows, such as the trailing row, and get their empty layouts there.
            if (emptyMode == 2 || emptyMode == 3) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.words_recycleview_know_notknow, parent, false);
            } else {
                if (emptyMode == 9) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_wm_empty_view, parent, false);
                } else if (emptyMode == 8) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_wm_empty_delect, parent, false);
                } else {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.words_recycleview, parent, false);
                }
            }

            return new WordViewHolder(view);
        }
    }

    /**
     * The caller must pass a valid index of words. When the list becomes empty, only the mode
     * changes here. Otherwise a full refresh rebinds every row, so each click listener picks up
     * its shifted position.
     */
    public void removeItem(int position) {
        words.remove(position);
        this.notifyItemRemoved(position);
        if (words.isEmpty()) {
            if (emptyMode == 2) {
                emptyMode = 9;
            } else if (emptyMode == 3) {
                emptyMode = 8;
            } else {
                return;
            }
        } else {
            this.notifyDataSetChanged();
        }
    }

    private View createEmptyView(ViewGroup parent, int type) {
        if (type == 8) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_wm_empty_delect, parent, false);
        } else {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_wm_empty_view, parent, false);
        }

    }

    /**
     * Expects an object with an "exp" array whose entries hold "prop" and "ch". Each entry gives
     * prop followed by ch, and entries are joined with ";":
     * [{prop:"n.",ch:"A"},{prop:"v.",ch:"B"}] gives "n.A;v.B", and an empty array gives "". A
     * missing key or a wrong type inside the try is logged and gives null. parseObject runs before
     * the try, so a parse failure reaches the caller.
     */
    private String buildExplanation(String explanation) {
        JSONObject data = JSON.parseObject(explanation);
        try {
            JSONArray exp = data.getJSONArray("exp");
            String expResult = "";
            for (int index = 0; index < exp.size(); index++) {
                JSONObject subExpJO = (JSONObject) exp.get(index);
                String expCh = subExpJO.getString("ch");
                expCh = subExpJO.getString("prop") + expCh;

                String expCh_prop = expCh;


                if (expResult.isEmpty()) {
                    expResult = expCh_prop;
                } else {
                    expResult = expResult + ";" + expCh_prop;
                }
            }

            return expResult;
        } catch (Exception e) {
            Log.e("单词适配器", "ERROR !!!" + e);
            return null;
        }
    }

    private void addToMastered(String word) {
        // The database work runs on the application executor, off the main thread that calls it
        // from a click.
        BaseApplication.instance.executor.execute(new Runnable() {
            @SuppressLint("LongLogTag")
            @Override
            public void run() {
                WordsDatabase instance = WordsDatabase.getInstance(BaseApplication.instance,
                        WordDataControl.userId, WordDataControl.token);
                // The entry is removed by the current member id together with the word.
                instance.userDataDao().removeByKey(BaseApplication.instance.getMember().id, word);
                VersionDao wordDao = instance.versionDao();
                // Both time fields take the current time, and the last argument is the api time
                // read back from the same DAO for this member.
                wordDao.insertVer(new ProgressRecord(
                        System.currentTimeMillis(), System.currentTimeMillis(), 1L, 1,
                        BaseApplication.instance.getMember().id, wordDao.getApitime(BaseApplication.instance.getMember().id)));
            }
        });
    }

    /**
     * Deletes by the word string alone on the executor; the caller updates the list without
     * waiting for it.
     */
    private void deleteWord(String word) {
        BaseApplication.instance.executor.execute(new Runnable() {
            @SuppressLint("LongLogTag")
            @Override
            public void run() {
                WordsDatabase instance = WordsDatabase.getInstance(BaseApplication.instance,
                        WordDataControl.userId, WordDataControl.token);
                instance.userDataDao().deleteByString(word);
            }
        });
    }
}
