/*
 * Binds a mixed list of BlockItem, BookItem and WordEntry objects. wordOf and detailOf pull out
 * the word and its JSON detail by runtime type, meaningsOf turns the detail into one line of
 * meanings, and a tap passes the same detail string to WordsMemoryMainActivity. An item of any
 * other type shows an empty row, and its tap sends a null detail.
 */
package wordlist;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bravano.vvportal.wordmemory.activity.WordsMemoryMainActivity;
import com.domainname.ajvCPO3.R;

import java.util.List;

import app.model6.BlockItem;
import app.model6.BookItem;
import app.model6.WordEntry;

/**
 * A word list of the word book (all, unlearned, learned words): each row shows the word and its
 * meanings; a tap opens the word page.
 */
public class BlockAdapter extends RecyclerView.Adapter<BlockAdapter.Holder> {
    protected final Context context;
    /**
     * Held as given, not copied, so the caller's later changes show on the next bind; it may be
     * null, which getItemCount treats as empty.
     */
    protected final List<?> items;

    public BlockAdapter(Context context, List<?> items) {
        this.context = context;
        this.items = items;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView word;
        final TextView meaning;

        Holder(View view) {
            super(view);
            word = view.findViewById(R.id.tv_result_data);
            meaning = view.findViewById(R.id.tv_resuult_exp);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, whatever the item's type.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.layout_wm_result, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Object item = items.get(position);
        String word = wordOf(item);
        String detail = detailOf(item);
        holder.word.setText(word);
        holder.meaning.setText(meaningsOf(detail));
        // Each bind sets a fresh listener that replaces the one for the row's previous item, so a
        // recycled row opens its current word.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, WordsMemoryMainActivity.class);
            intent.putExtra("detail", detail);
            // Every row of this adapter sends the fixed type value 5.
            intent.putExtra("type", 5);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Types are checked in a fixed order; an unknown type yields an empty word rather than an
     * exception.
     */
    static String wordOf(Object item) {
        if (item instanceof BlockItem) return ((BlockItem) item).word;
        if (item instanceof BookItem) return ((BookItem) item).word;
        if (item instanceof WordEntry) return ((WordEntry) item).word;
        return "";
    }

    /**
     * Mirrors wordOf but returns null for an unknown type, and meaningsOf turns that null into an
     * empty line.
     */
    static String detailOf(Object item) {
        if (item instanceof BlockItem) return ((BlockItem) item).word_json;
        if (item instanceof BookItem) return ((BookItem) item).word_json;
        if (item instanceof WordEntry) return ((WordEntry) item).word_json;
        return null;
    }

    /** The meanings of a word's detail JSON: each "exp" entry as part of speech and meaning, joined with ";". */
    static String meaningsOf(String detail) {
        // Example: the detail {"exp":[{"prop":"n.","ch":"apple"},{"prop":"v.","ch":"eat"}]} yields
        // n.apple;v.eat.
        try {
            JSONArray exp = JSON.parseObject(detail).getJSONArray("exp");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < exp.size(); i++) {
                JSONObject obj = exp.getJSONObject(i);
                // The separator goes before every entry but the first, so the line never ends in a
                // semicolon.
                if (sb.length() > 0) sb.append(';');
                sb.append(obj.getString("prop")).append(obj.getString("ch"));
            }
            return sb.toString();
        } catch (Exception e) {
            // A null or malformed detail, or one without an exp array, ends here, and the row
            // shows no meanings.
            return "";
        }
    }
}
