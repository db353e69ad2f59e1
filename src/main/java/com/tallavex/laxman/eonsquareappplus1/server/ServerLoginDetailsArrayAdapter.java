/*
 * Feeds a list of ServerLoginDetails into a RecyclerView. Each row is inflated from
 * server_login_list_item and wrapped in a ServerLoginListHolder. The holder is then bound to the
 * entry at its position together with the one shared listener, which receives the row's actions.
 */
package com.tallavex.laxman.eonsquareappplus1.server;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tallavex.laxman.eonsquareappplus1.R;

import java.util.ArrayList;

public class ServerLoginDetailsArrayAdapter extends RecyclerView.Adapter<ServerLoginListHolder> {

    private ArrayList<ServerLoginDetails> arrayList;
    private Context context;
    private ServerListModifiedListener callback;

    public ServerLoginDetailsArrayAdapter(Context context, ArrayList<ServerLoginDetails> list, ServerListModifiedListener callback) {
        this.context = context;
        this.arrayList = list;
        this.callback = callback;
    }

    @NonNull
    @Override
    public ServerLoginListHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated without attaching, since RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.server_login_list_item, viewGroup, false);
        return new ServerLoginListHolder(context, view);
    }

    @Override
    public void onBindViewHolder(@NonNull ServerLoginListHolder serverLoginListHolder, int i) {
        serverLoginListHolder.bindServerLoginDetails(arrayList.get(i), callback);
    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so the count follows any additions or removals made to it
        // elsewhere, such as the holder's deletes.
        return arrayList.size();
    }
}
