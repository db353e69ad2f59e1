/*
 * A button that draws its background from the up and down images named by an icon object, loaded
 * as files under a base path, and sends a bed command to the automation server when clicked.
 * Touches and clicks flip the picture between the two images, and lastButtonUpdateState records
 * which one is shown. checkButtonUpdateStateAndApply toggles that state, while
 * applyBedUpdateResponse sets it from server data. As an Observer, update sets updateReceived at
 * once and hands the view work to the main thread, where a CurrentValuesObj holding BedObj entries
 * sets the icon's value and picture by matching sub_uid. Only the four-argument constructor wires
 * listeners and decode options.
 */
package com.tallavex.laxman.eonsquareappplus1.view_objects.observers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.tallavex.laxman.eonsquareappplus1.constants.Constants;
import com.tallavex.laxman.eonsquareappplus1.constants.ThemeConstants;
import com.tallavex.laxman.eonsquareappplus1.helpers.HelperDrawingBitmap;
import com.tallavex.laxman.eonsquareappplus1.server.AutomationServerManager;
import com.tallavex.laxman.eonsquareappplus1.view_objects.structureObjects.IconObj;
import com.tallavex.laxman.eonsquareappplus1.view_objects.themeObjects.BedObj;
import com.tallavex.laxman.eonsquareappplus1.view_objects.themeObjects.CurrentValuesObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

public class CustomBedIcon extends AppCompatButton implements View.OnClickListener,
        View.OnTouchListener, View.OnLongClickListener, Observer {

    private String TAG = this.getClass().getSimpleName();

    private Context context;
    /**
     * The bitmap currently shown; each image change passes it back into getScaledBitmap and
     * replaces it with the result.
     */
    private Bitmap imageBitmap;
    /**
     * Decode options built once in the four-argument constructor and reused for every image load.
     */
    private BitmapFactory.Options options;
    private String appFilesPath;
    private IconObj iconObj;
    HelperDrawingBitmap helperDrawingBitmap = new HelperDrawingBitmap();
    /**
     * Only the value 1 makes getModifiedBitmapAsPerButtonShape round the corners; any other value
     * leaves bitmaps unchanged.
     */
    int useButtonShape = 0;

    /**
     * 0 means the up image is shown and 1 the down image. checkButtonUpdateStateAndApply flips it
     * and applyBedUpdateResponse sets it from server values; any other value makes the toggle do
     * nothing.
     */
    private int lastButtonUpdateState = 0;
    /**
     * While true, the next onClick only resets it to false and sends no command.
     */
    private boolean isLongPress = false;
    /**
     * Sent as the uid entry of every command this icon writes to the server.
     */
    private String bedUid = null;

    /**
     * Volatile because update sets it on whatever thread notifies observers, while the timer
     * thread in showOnClickIndication reads it.
     */
    volatile boolean updateReceived = false;

    /**
     * constructors
     */
    public CustomBedIcon(Context context) {
        // These framework constructors set no icon, path, options or listeners, so with iconObj
        // null the touch, click and image methods have no effect.
        super(context);
    }

    public CustomBedIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomBedIcon(
            Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomBedIcon(
            Context context ,String path, IconObj iconObject,
            String bedUidTemp) {
        // Registers itself as its own touch, click and long-click listener, then shows the up
        // image at once when an icon is given. path must be non-null before any image is set,
        // because the image setters call isEmpty on it.
        super(context);
        this.context = context;
        this.appFilesPath = path;
        this.iconObj = iconObject;
        this.bedUid = bedUidTemp;
        this.setOnTouchListener(this);
        this.setOnClickListener(this);
        this.setOnLongClickListener(this);
        // The options are created before setButtonUpState runs, since the first image load already
        // uses them.
        options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inDither = false;
        if (iconObj != null) {
            setButtonUpState();
        }
    }
    /**
     * This method receives few type of the onTouches and Do Ui indication
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (this.iconObj != null) {
            if (!this.iconObj.isHas_state()) {
                // A stateless icon shows the down image while pressed or moved, and the up image
                // on release or cancel.
                if (event.getAction() == MotionEvent.ACTION_DOWN
                        || event.getAction() == MotionEvent.ACTION_MOVE) {
                    setButtonDownState();
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    setButtonUpState();
                }
            } else {
                // A stateful icon flips once on press and once on release or cancel, so a full tap
                // comes back to where it began before onClick flips it again.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    checkButtonUpdateStateAndApply();
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    checkButtonUpdateStateAndApply();
                }
            }
        }
        // Returning false leaves the event unconsumed, so the button's normal handling still runs
        // and can fire onClick and onLongClick.
        return false;
    }

    /**
     * This method is used to give an UI indication for button being clicked
     *
     * @param updateWaitingRequired whether the indication waits for an update from the server
     */
    private void showOnClickIndication(final boolean updateWaitingRequired) {
        //start UI indication to the button and shoot the request to server
        int waitTime = 150;
        if (updateWaitingRequired) {
            //making it longer, since we are waiting for response
            waitTime = 700;
        }
        // Cleared before the toggle so only an update that arrives during this wait counts.
        updateReceived = false;
        checkButtonUpdateStateAndApply();
        // Each call creates its own one-shot Timer thread; cancelling it inside run ends that
        // thread once this single task has run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                // Example: a stateful icon at state 0 is toggled to 1 and shows the down image. If
                // no update arrives within 700 ms, the timer toggles it back to the up image; if
                // one arrives in time, whatever the server set is left alone. A stateless icon
                // always toggles back after 150 ms, giving a short down flash.
                if (updateReceived && updateWaitingRequired) {
                    //if we have received update and it is waitng for it
                    //do nothing
                } else {
                    // The timer runs on its own thread, so the image change is posted to the main
                    // looper, where Android requires view changes to happen.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            checkButtonUpdateStateAndApply();
                        }
                    });

                }
            }
        }, waitTime);
    }

    /**
     * The state field changes before the image is loaded, so it still flips even when the image
     * file fails to load and the old background stays.
     */
    private void checkButtonUpdateStateAndApply() {
        if (lastButtonUpdateState == 0) {
            lastButtonUpdateState = 1;
            setButtonDownState();
        } else if (lastButtonUpdateState == 1) {
            lastButtonUpdateState = 0;
            setButtonUpState();
        }
    }

    /**
     * For a clickable icon it starts the visual indication first and then sends the command.
     * Stateful icons wait longer, giving a server update time to settle the picture.
     */
    @Override
    public void onClick(View v) {
        if (isLongPress) {
            isLongPress = false;
        } else {
            if (this.iconObj != null) {
                if (this.iconObj.isIs_clickable()) {
                    if (!this.iconObj.isHas_state()) {
                        showOnClickIndication(false);
                    } else {
                        showOnClickIndication(true);
                    }
                    //writeToServer
                    write_Bed_status();

                }
            }
        }
    }

    /**
     * the icons of bedscreen write the toggled value of the icon to the server
     */
    private void write_Bed_status() {
        // Only the nine bed type ids compared here send a command; any other clickable icon just
        // gets the visual indication.
        if (this.iconObj.getType_id() == Constants.BED_UP_TYPE_ID || this.iconObj.getType_id() == Constants.BED_DOWN_TYPE_ID ||
                this.iconObj.getType_id() == Constants.BED_STOP_TYPE_ID || this.iconObj.getType_id() == Constants.BED_LEG_UP_TYPE_ID ||
                this.iconObj.getType_id() == Constants.BED_LEG_DOWN_TYPE_ID || this.iconObj.getType_id() == Constants.BED_LEG_STOP_TYPE_ID
                || this.iconObj.getType_id() == Constants.BED_CHEST_UP_TYPE_ID || this.iconObj.getType_id() == Constants.BED_CHEST_DOWN_TYPE_ID
                || this.iconObj.getType_id() == Constants.BED_CHEST_STOP_TYPE_ID) {
            // The command is four string entries: the bed uid from the constructor, this icon's
            // sub_uid, a fixed key, and the requested value.
            HashMap<String, String> valuesMap = new HashMap<>();
            valuesMap.put("uid", bedUid);
            valuesMap.put("sub_uid", this.iconObj.getSub_uid());
            valuesMap.put("key", "event_touch_up");
            // The value sent is the inverse of the icon's stored value, so an icon whose value is
            // false asks for true. Within this class that stored value changes only in
            // applyBedUpdateResponse.
            valuesMap.put("value", String.valueOf(!this.iconObj.isValue()));
            WriteToServer(valuesMap);
        }
    }

    private void WriteToServer(HashMap<String, String> valuesMap) {
        // Hands the map to the shared AutomationServerManager instance; nothing here reads a
        // reply.
        AutomationServerManager.getInstance().doWriteCommand(valuesMap);
    }

    @Override
    public void update(Observable observable, final Object object) {
        updateReceived = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (object instanceof CurrentValuesObj) {
                    applyBedUpdateResponse(object);
                }

            }
        });

    }


    /**
     * Applies a server response only when its status is 0. For each BedObj it reads the flag that
     * matches this icon's sub_uid, ignoring case, stores it in the icon, and sets the state and
     * picture to match: true gives state 1 and the down image, false gives state 0 and the up
     * image.
     */
    protected void applyBedUpdateResponse(Object object) {
        CurrentValuesObj currentValuesobj = (CurrentValuesObj) object;

        if (currentValuesobj.getStatus() == 0) {
            ArrayList<Object> objectArrayList = currentValuesobj
                    .getObjects();
            // Entries are applied in list order, so when several BedObj entries are present the
            // last one decides the final picture.
            for (int i = 0; i < objectArrayList.size(); i++) {
                Object returnObject = objectArrayList.get(i);
                if (returnObject instanceof BedObj) {
                    if (this.iconObj != null) {

                        BedObj bedobj = (BedObj) returnObject;
                        if (bedobj != null) {

                            // Blank and empty icon types are skipped, and a sub_uid that matches
                            // none of the nine names below changes nothing.
                            if (this.iconObj.getType_id() != Constants.BLANK_ICON_TYPE_ID
                                    && this.iconObj.getType_id() != Constants.EMPTY_ICON_TYPE_ID) {
                                // getSub_uid must be non-null here, because equalsIgnoreCase is
                                // called on it.
                                if (this.iconObj.getSub_uid().
                                        equalsIgnoreCase(ThemeConstants.BED_HEAD_UP)) {
                                    boolean value = bedobj.isBedUp();
                                    this.iconObj.setValue(value);
                                    if (value) {
                                        lastButtonUpdateState = 1;
                                        setButtonDownState();
                                    } else {
                                        lastButtonUpdateState = 0;
                                        setButtonUpState();
                                    }
                                } else if (this.iconObj.getSub_uid().
                                        equalsIgnoreCase(ThemeConstants.BED_HEAD_DOWN)) {
                                    boolean value = bedobj.isBedDown();
                                    this.iconObj.setValue(value);
                                    if (value) {
                                        lastButtonUpdateState = 1;
                                        setButtonDownState();
                                    } else {
                                        lastButtonUpdateState = 0;
                                        setButtonUpState();
                                    }
                                } else if (this.iconObj.getSub_uid().
                                        equalsIgnoreCase(ThemeConstants.BED_HEAD_STOP)) {
                                    boolean value = bedobj.isBedStop();
                                    this.iconObj.setValue(value);
                                    if (value) {
                                        lastButtonUpdateState = 1;
                                        setButtonDownState();
                                    } else {
                                        lastButtonUpdateState = 0;
                                        setButtonUpState();
                                    }
                                } else if (this.iconObj.getSub_uid().
                                        equalsIgnoreCase(ThemeConstants.BED_CHEST_UP)) {
                                    boolean value = bedobj.isChestUp();
                                    this.iconObj.setValue(value);
                                    if (value) {
                                        lastButtonUpdateState = 1;
                                        setButtonDownState();
                                    } else {
                                        lastButtonUpdateState = 0;
                                        setButtonUpState();
                                    }
                                } else if (this.iconObj.getSub_uid().
                                        equalsIgnoreCase(ThemeConstants.BED_CHEST_DOWN)) {
                                    boolean value = bedobj.isChestDown();
                                    this.iconObj.setValue(value);
                                    if (value) {
                                        lastButtonUpdateState = 1;
                                        setButtonDownState();
                                    } else {
                                        lastButtonUpdateState = 0;
                                        setButtonUpState();
                                    }
                                } else if (this.iconObj.getSub_uid().
                                        equalsIgnoreCase(ThemeConstants.BED_CHEST_STOP)) {
                                    boolean value = bedobj.isChestStop();
                                    this.iconObj.setValue(value);
                                    if (value) {
                                        lastButtonUpdateState = 1;
                                        setButtonDownState();
                                    } else {
                                        lastButtonUpdateState = 0;
                                        setButtonUpState();
                                    }
                                } else if (this.iconObj.getSub_uid().
                                        equalsIgnoreCase(ThemeConstants.BED_LEG_UP)) {
                                    boolean value = bedobj.isLegUp();
                                    this.iconObj.setValue(value);
                                    if (value) {
                                        lastButtonUpdateState = 1;
                                        setButtonDownState();
                                    } else {
                                        lastButtonUpdateState = 0;
                                        setButtonUpState();
                                    }
                                } else if (this.iconObj.getSub_uid().
                                        equalsIgnoreCase(ThemeConstants.BED_LEG_DOWN)) {
                                    boolean value = bedobj.isLegDown();
                                    this.iconObj.setValue(value);
                                    if (value) {
                                        lastButtonUpdateState = 1;
                                        setButtonDownState();
                                    } else {
                                        lastButtonUpdateState = 0;
                                        setButtonUpState();
                                    }
                                } else if (this.iconObj.getSub_uid()
                                        .equalsIgnoreCase(ThemeConstants.BED_LEG_STOP)) {
                                    this.iconObj.setValue(bedobj.isLegStop());
                                    boolean value = bedobj.isLegStop();
                                    this.iconObj.setValue(value);
                                    if (value) {
                                        lastButtonUpdateState = 1;
                                        setButtonDownState();
                                    } else {
                                        lastButtonUpdateState = 0;
                                        setButtonUpState();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The file path is a plain concatenation of appFilesPath and up_img_url with no separator
     * added; for example, a path ending in / followed by a.png gives that directory plus a.png. A
     * null or empty url, an empty path, or a null decoded bitmap leaves the current background
     * unchanged.
     */
    private void setButtonUpState() {
        if (this.iconObj != null) {
            if (this.iconObj.getUp_img_url() != null) {
                String imageUrl = this.iconObj.getUp_img_url();
                if (imageUrl != null && !imageUrl.isEmpty() && !appFilesPath.isEmpty()) {
                    String fullPhotoPath = appFilesPath + imageUrl;
                    imageBitmap = helperDrawingBitmap
                            .getScaledBitmap(imageBitmap, fullPhotoPath, options);
                    if (imageBitmap != null) {
                        imageBitmap = getModifiedBitmapAsPerButtonShape(imageBitmap);
                        setBackgroundDrawable(new BitmapDrawable(imageBitmap));
                    }
                }
            }
        }
    }

    /**
     * Same steps as setButtonUpState, but loads down_img_url.
     */
    private void setButtonDownState() {
        if (this.iconObj != null) {
            if (this.iconObj.getDown_img_url() != null) {
                String imageUrl = this.iconObj.getDown_img_url();
                if (imageUrl != null && !imageUrl.isEmpty() && !appFilesPath.isEmpty()) {
                    String fullPhotoPath = appFilesPath
                            + imageUrl;
                    imageBitmap = helperDrawingBitmap.getScaledBitmap(imageBitmap, fullPhotoPath, options);
                    if (imageBitmap != null) {
                        imageBitmap = getModifiedBitmapAsPerButtonShape(imageBitmap);
                        setBackgroundDrawable(new BitmapDrawable(imageBitmap));
                    }
                }
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed, so the framework still delivers the
        // click when the finger lifts.
        return false;
    }

    /**
     * Returns the bitmap unchanged unless useButtonShape is 1; in that case it passes the bitmap
     * and its height to toRoundCorner and returns the result.
     */
    private Bitmap getModifiedBitmapAsPerButtonShape(Bitmap imgBitmap) {
        if (helperDrawingBitmap == null) {
            helperDrawingBitmap = new HelperDrawingBitmap();
        }
        if (useButtonShape == 1) {
            imgBitmap = HelperDrawingBitmap.toRoundCorner(imgBitmap, imgBitmap.getHeight());
        }
        return imgBitmap;
    }
}
