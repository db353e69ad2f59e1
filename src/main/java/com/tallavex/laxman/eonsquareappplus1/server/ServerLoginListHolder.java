/*
 * Shows one saved server in the list and turns taps on it into calls on the shared
 * ServerListModifiedListener. bindServerLoginDetails must run before taps do anything, because it
 * sets the entry and listener that the click handlers read; until then both are null and taps are
 * ignored. A row whose IP is the empty string is handled apart: a tap calls onAddServer and a long
 * press is ignored. Any other row opens an action menu on tap and a delete confirmation on long
 * press. Both delete paths remove the entry from the global server history list and then call
 * onListChange.
 */
package com.tallavex.laxman.eonsquareappplus1.server;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.tallavex.laxman.eonsquareappplus1.R;
import com.tallavex.laxman.eonsquareappplus1.constants.AutomationServerConstants;

public class ServerLoginListHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    private TextView nameView;
    private TextView ipView;
    private TextView userView;
    /**
     * Both stay null until the first bind; a holder reused by RecyclerView keeps only the most
     * recent entry and listener.
     */
    private ServerLoginDetails loginDetails = null;
    private ServerListModifiedListener callback = null;

    public ServerLoginListHolder(Context mContext, @NonNull View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.nameView);
        ipView = itemView.findViewById(R.id.ipView);
        userView = itemView.findViewById(R.id.userView);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    /**
     * Only an IP equal to the empty string takes the first branch; a null IP goes to the second,
     * which blanks and disables the IP view. For example, an entry with IP "" and user u shows u
     * in the name view, the password in the user view and nothing in the IP view.
     */
    public void bindServerLoginDetails(ServerLoginDetails loginDetails, ServerListModifiedListener callback) {
        this.loginDetails = loginDetails;
        this.callback = callback;
        if ("".equals(loginDetails.getIp())) {
            ipView.setEnabled(false);
            ipView.setText("");
            nameView.setEnabled(true);
            // Concatenating with "" turns a null user or password into the text null, because this
            // branch does not check for null.
            nameView.setText(loginDetails.getUser() + "");
            userView.setEnabled(true);
            userView.setText(loginDetails.getPassword() + "");
        } else {
            // Each field is shown and enabled only when non-null; a missing one is blanked and
            // disabled, so a view's enabled state marks which values exist.
            if (loginDetails.getName() != null) {
                nameView.setEnabled(true);
                nameView.setText(loginDetails.getName() + "");
            } else {
                nameView.setEnabled(false);
                nameView.setText("");
            }
            if (loginDetails.getIp() != null) {
                ipView.setEnabled(true);
                ipView.setText(loginDetails.getIp() + "");
            } else {
                ipView.setEnabled(false);
                ipView.setText("");
            }
            if (loginDetails.getUser() != null) {
                userView.setEnabled(true);
                userView.setText(loginDetails.getUser() + "");
            } else {
                userView.setEnabled(false);
                userView.setText("");
            }
        }
    }

    /**
     * The empty-IP row goes straight to the listener without a menu, and with no listener set the
     * tap has no effect.
     */
    @Override
    public void onClick(View view) {
        if (loginDetails != null) {
            if ("".equals(loginDetails.getIp())) {
                if (callback != null) {
                    callback.onAddServer();
                }
            } else {
                showOptions(view);
            }
        }
    }

    /**
     * Only rows with a non-empty IP can be deleted this way, so the empty-IP row survives a long
     * press.
     */
    @Override
    public boolean onLongClick(View view) {
        if (loginDetails != null) {
            if (!"".equals(loginDetails.getIp())) {
                deleteServer(view);
            }
        }
        // Returning true consumes the long press in every case, ignored rows included, so a
        // regular click is not also delivered.
        return true;
    }

    /**
     * The entry and listener are read when an item is picked, not when the menu opens, so a rebind
     * in between acts on the new entry.
     */
    private void showOptions(final View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
        // This order is what the switch below relies on: index 3 is delete, so inserting or
        // reordering items requires renumbering the cases to match.
        String[] items = {
                "Login to Server",
                "Edit Server",
                "Show QR code",
                "Delete Server",
                "Share QR Code",
                "Public IP"
        };
        builder.setTitle("Select Action!").setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                switch (which) {
                    case 0:
                        if (loginDetails != null) {
                            if (callback != null) {
                                callback.onLoginServer(loginDetails);
                            } else {
                                Toast.makeText(v.getContext(), "Error, try again!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(v.getContext(), "Error, try again!", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1:
                        if (loginDetails != null) {
                            if (callback != null) {
                                callback.onEditServer(loginDetails);
                            } else {
                                Toast.makeText(v.getContext(), "Error, try again!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(v.getContext(), "Error, try again!", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 2:
                        if (loginDetails != null) {
                            if (callback != null) {
                                callback.onShowQR(loginDetails);
                            } else {
                                Toast.makeText(v.getContext(), "Error, try again!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(v.getContext(), "Error, try again!", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Deletes at once without the confirmation a long press asks for, and still
                    // removes the entry when no listener is set, in which case only the toast
                    // reports it.
                    case 3:
                        if (loginDetails != null) {
                            // List.remove drops the first element equal to this entry, so the
                            // outcome depends on how ServerLoginDetails defines equality.
                            AutomationServerConstants.serverLoginHistory.getServers().remove(loginDetails);
                            Toast.makeText(v.getContext(), "Server deleted.", Toast.LENGTH_SHORT).show();
                            if (callback != null) {
                                callback.onListChange();
                            }
                        }
                        break;
                    case 4:
                        if (loginDetails != null) {
                            if (callback != null) {
                                callback.onShareQR(loginDetails);
                            } else {
                                Toast.makeText(v.getContext(), "Error, try again!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(v.getContext(), "Error, try again!", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 5:
                        if (loginDetails != null) {
                            if (callback != null) {
                                callback.onPublicIP(loginDetails);
                            } else {
                                Toast.makeText(v.getContext(), "Error, try again!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(v.getContext(), "Error, try again!", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Asks for confirmation first. One listener serves both buttons, and only the positive one
     * removes the entry.
     */
    private void deleteServer(final View v) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    // Same removal and notification as the menu's delete item, so the two paths
                    // need to change together.
                    case DialogInterface.BUTTON_POSITIVE:
                        if (loginDetails != null) {
                            AutomationServerConstants.serverLoginHistory.getServers().remove(loginDetails);
                            Toast.makeText(v.getContext(), "Server deleted.", Toast.LENGTH_SHORT).show();
                            if (callback != null) {
                                callback.onListChange();
                            }
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
        builder.setMessage("Are you sure to delete server?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }
}
