/*
 * Binds a grid of small cells from one of two sources, picked at construction: GroupRecord entries
 * when isSeries is true, Series entries otherwise. Each entry is paired by position with a title
 * string. Only the active list is assigned, and the count and binding read only that one. Each
 * holder gets the click listener, column count and mode once at creation, and the Channel,
 * resolver, item and title at every bind.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.recyclerview.viewholder.MicroItemHolder;

import java.util.ArrayList;

import app.bookmeta.Channel;
import app.bookmeta.Series;
import resource.ResourceResolver;
import lesson.BookSetView;
import app.model.GroupRecord;

public class MicroItemAdapter extends RecyclerView.Adapter<MicroItemHolder> {

    private final BookSetView listener;
    private LayoutInflater inflater;
    private ArrayList<Series> bookItems;
    private ArrayList<GroupRecord> seriesItems;
    private ArrayList<String> titles;

    private Channel host;

    private final boolean isSeries;

    private final ResourceResolver hostListener;

    private int columns;

    public MicroItemAdapter(Context context,
                            Channel data,
                            ArrayList<Series> list,
                            ArrayList<GroupRecord> seriesList,
                            boolean isSeries,
                            ArrayList<String> mListTitles,
                            BookSetView listener,
                            ResourceResolver hostListener,
                            int columns
    ) {
        this.columns = columns;
        this.hostListener = hostListener;
        this.host = data;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;

        this.isSeries =isSeries;

        // When the active list is null, both it and titles become empty lists. When the list is
        // non-null, the caller's titles are kept as they are, and they may be null or shorter than
        // the list.
        if(isSeries){
            if(seriesList != null){
                this.seriesItems = seriesList;
                this.titles = mListTitles;
            }else{
                this.seriesItems = new ArrayList();
                this.titles = new ArrayList<>();
            }
        } else {
            if(list != null){
                this.bookItems = list;
                this.titles = mListTitles;
            }else{
                this.bookItems = new ArrayList();
                this.titles = new ArrayList<>();
            }
        }

    }

    @Override
    public void onBindViewHolder(@NonNull MicroItemHolder holder, int position) {
        Series book = null;
        GroupRecord series = null;
        String title = null;
        // If titles is null or shorter, get throws after the item was already fetched. The
        // exception is printed and the item is still bound with a null title. For example, with
        // three items and two titles, position 2 gets its item but no title.
        try{
            if(this.isSeries){
                // A position past the active list returns without binding, so the holder keeps its
                // previous content.
                if(position >= this.seriesItems.size()){
                    return;
                }
                series = this.seriesItems.get(position);
                title = this.titles.get(position);
            }else{
                if(position >= this.bookItems.size()){
                    return;
                }
                book = this.bookItems.get(position);
                title = this.titles.get(position);
            }

        }catch(Exception e){
            e.printStackTrace();
        }

        // On a normal bind only one of book and series is non-null, depending on isSeries.
        holder.bind(position, host, book, title, this.hostListener, series);
    }

    @Override
    public int getItemCount() {
        // Uses the same flag as binding, so only the list that was assigned is ever sized.
        return this.isSeries ? this.seriesItems.size(): this.bookItems.size();
    }

    @NonNull
    @Override
    public MicroItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        itemView = inflater.inflate(R.layout.holder_micro_item, parent, false);
        return new MicroItemHolder(itemView, listener, this.columns, this.isSeries);

    }

}
