/*
 * Turns the items of an AudioBrowsingData into list rows, one row per non-null item. Each row
 * shows the item's media name, a folder or music-note icon, and a highlighted background when its
 * uid matches the active song uid. getView creates a ViewHolder for each new row, stores it in the
 * shared holder field, and reads it back from the view's tag when a row is reused. layoutDrawing
 * then sizes that holder's views, so it has to run after getView has filled them in.
 */
package com.tallavex.laxman.eonsquareappplus1;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavex.laxman.eonsquareappplus1.view_objects.audioObjects.AudioBrowsingData;
import com.tallavex.laxman.eonsquareappplus1.view_objects.audioObjects.Item;

import java.util.ArrayList;

public class AudioListAadapter extends BaseAdapter {
    private static final int TYPE_ITEM1 = 0;
    private static final int TYPE_ITEM2 = 1;

    private String TAG = this.getClass().getSimpleName();

    private AudioBrowsingData browsingData;
    public ArrayList<Item> items;
    Context context;
    LayoutInflater inflater;
    ViewHolder holder;

    int screenWidth;
    int screenHeight;

    private int selectedItemPosition = -1;
    /**
     * Empty means no song is active. In that case getView clears every row's background instead of
     * comparing uids.
     */
    private String activeSongUid = "";

    ArrayList<String> songsListOriginal,songsList5,songsList15,songsList25,songsList35,songsList45;

    public void selectItem(int position){
        selectedItemPosition = position;
    }

    /**
     * The new uid is applied the next time rows are bound in getView, and the match ignores case.
     * It must not be null, because getView calls isEmpty on it.
     */
    public void setActiveSongUid(String activeSongUid){
        this.activeSongUid = activeSongUid;
    }

    public AudioListAadapter(Context context, AudioBrowsingData browsingData, int width, int height) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.screenWidth = width;
        this.screenHeight = height;
        this.browsingData = browsingData;
        ArrayList<Item> tempItems = new ArrayList<>();
        Item temp = new Item();
        temp.setItem_uid("");
        temp.setIs_media_category(false);
        temp.setMedia_name("");
        // Null entries are dropped, so positions and getCount refer only to the items kept. For
        // example, five entries with two nulls give a count of 3, and position 2 is the fifth
        // entry.
        for(Item it:  browsingData.getItem()){
            if(it!=null)
                tempItems.add(it);
        }
        this.items = tempItems;

        Log.e(TAG, "total items = " + items.size());
        songsListOriginal = new ArrayList<>();
        songsList5 = new ArrayList<>();
        songsList15 = new ArrayList<>();
        songsList25 = new ArrayList<>();
        songsList35 = new ArrayList<>();
        songsList45 = new ArrayList<>();
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it changes whenever items before it are added or
        // removed.
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM2;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // A new row gets a fresh holder kept as the view's tag. A reused row gets its holder back
        // from that tag, so the find and sizing work runs only once per view.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                // getItemViewType returns TYPE_ITEM2 for every position, so this is the only
                // branch that inflates a row.
                case TYPE_ITEM2:
                    convertView = inflater.inflate(R.layout.audio_list_item, null);
                    holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.mediaListItemLayout);
                    holder.textViewLayout = (LinearLayout) convertView.findViewById(R.id.audioTextOuterLayout);
                    holder.textView1 = (TextView) convertView.findViewById(R.id.AudioListItem_text1);
                    holder.textView2 = (TextView) convertView.findViewById(R.id.AudioListItem_text2);
                    holder.imageView = (ImageView) convertView.findViewById(R.id.AudioListItem_icon);
                    // layoutDrawing works through the holder field, so it must come after all of
                    // that holder's views are assigned above.
                    layoutDrawing();
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding runs for both new and reused rows, so every visible field is set here. Otherwise
        // a reused view would keep the last item's text, icon or background.
        if (type == TYPE_ITEM2 && browsingData != null) {
            holder.textView1.setText(items.get(position).getMedia_name());
            holder.textView2.setText(items.get(position).getMedia_name());
            if(items.get(position).isIs_media_category()){
                holder.imageView.setBackgroundResource(R.drawable.outline_folder_black_18dp);
            }else{
                holder.imageView.setBackgroundResource(R.drawable.outline_music_note_black_24dp);
            }
            // Highlight the row matching the active song
            if(!activeSongUid.isEmpty()){
                // A row that doesn't match gets the normal background, which removes any highlight
                // a reused view had.
                if(activeSongUid.equalsIgnoreCase(items.get(position).getItem_uid())){
                    holder.textViewLayout.setBackgroundResource(R.drawable.audio_songlist_sel);
                }else{
                    holder.textViewLayout.setBackgroundResource(R.drawable.audio_songlist_up);
                }
            }else{
                // No active song: a recycled row drops the highlight it had.
                holder.textViewLayout.setBackgroundResource(0);
            }
        }
        return convertView;
    }

    class ViewHolder {
        LinearLayout itemLayout;
        TextView textView1,textView2;
        EditText searchEditText;
        ImageView imageView1, imageView;
        LinearLayout textViewLayout;
    }

    /**
     * All sizes are fixed pixel values. The row is screenWidth wide and 150 tall, the icon is 120
     * by 120 with a 10 left margin and 20 left padding, and the text block is padded 40 on the
     * left. Each text view fills the width at the row height, with its text centred vertically.
     */
    private void layoutDrawing() {
        int height = 150;
        int width = screenWidth;

        LinearLayout.LayoutParams params3,params5;
        LinearLayout.LayoutParams params2;
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, height);
        holder.itemLayout.setLayoutParams(params);

        params5 = new LinearLayout.LayoutParams(120, 120);
        params5.setMargins(10, 0, 0, 0);
        holder.imageView.setLayoutParams(params5);
        holder.imageView.setPadding(20, 0, 0, 0);

        params2 = new LinearLayout.LayoutParams(width, height);
        holder.textViewLayout.setLayoutParams(params2);
        holder.textViewLayout.setPadding(40, 0, 0, 0);

        // FILL_PARENT behaves the same as MATCH_PARENT. A new params object is made for each text
        // view, so the two views don't share one LayoutParams.
        params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height);
        holder.textView1.setLayoutParams(params3);
        holder.textView1.setGravity(Gravity.CENTER_VERTICAL);

        params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height);
        holder.textView2.setLayoutParams(params3);
        holder.textView2.setGravity(Gravity.CENTER_VERTICAL);
    }
}
