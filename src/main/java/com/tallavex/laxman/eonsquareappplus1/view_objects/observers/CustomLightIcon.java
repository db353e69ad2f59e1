/*
 * Turns a button into a light-control icon that sends touch commands to the automation server and
 * redraws itself from the state the server reports back. A tap picks a command by the icon's type
 * id and writes a uid, sub_uid, key and value map through AutomationServerManager. A long press
 * either saves a scene or starts a timer that sends repeated up or down dimming steps until the
 * finger lifts. As an Observer, update takes CurrentValuesObj responses and applies them on the
 * main looper, switching between the up and down images, the badge text and the shared dimming
 * values. Static fields hold the last selected dimming or scene button and the latest dimming
 * value per sub uid, and every instance shares them, so up, down and display-text icons act on
 * whatever another icon selected.
 */
package com.tallavex.laxman.eonsquareappplus1.view_objects.observers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.tallavex.laxman.eonsquareappplus1.constants.Constants;
import com.tallavex.laxman.eonsquareappplus1.helpers.HelperDrawingBitmap;
import com.tallavex.laxman.eonsquareappplus1.server.AutomationServerManager;
import com.tallavex.laxman.eonsquareappplus1.view_objects.ZoneDisplayListItem;
import com.tallavex.laxman.eonsquareappplus1.view_objects.structureObjects.IconObj;
import com.tallavex.laxman.eonsquareappplus1.view_objects.themeObjects.CurrentValuesObj;
import com.tallavex.laxman.eonsquareappplus1.view_objects.themeObjects.LightsObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The view is its own touch, click and long-click listener. onTouch returns false, so the
 * framework still goes on to fire onClick and onLongClick for the same gesture.
 */
public class CustomLightIcon extends AppCompatButton implements View.OnClickListener, View.OnTouchListener, View.OnLongClickListener, Observer {

    private String TAG = getClass().getSimpleName();

    private ZoneDisplayListItem lastSelectedZone;
    private String appFilesPath;
    private Context context;
    private IconObj iconObj;
    /**
     * The last decoded image, passed back into getScaledBitmap as its first argument and replaced
     * on each up or down redraw.
     */
    private Bitmap imageBitmap;
    /**
     * Recreated in getModifiedBitmapAsPerButtonShape if it is ever null.
     */
    HelperDrawingBitmap helperDrawingBitmap = new HelperDrawingBitmap();
    /**
     * One set of decode options, built in the five-argument constructor and reused for every image
     * load.
     */
    private BitmapFactory.Options options;

    /**
     * A value of 1 gives the image round corners with a radius equal to its height. Any other
     * value leaves the image as decoded.
     */
    int useButtonShape = 0;
    /**
     * When true, only the icon whose sub uid equals lastSelectedButtonSubUid gets a border in
     * outlineColorCode, drawn at width argument 5.
     */
    boolean applyOutlineColor = true;
    int outlineColorCode = Color.WHITE;
    /**
     * addBadgeCount treats -1 as "use the fallback colour". Color.WHITE is the int -1, so with
     * this default the fallback colour is the one applied.
     */
    int badgeCountOutlineColor = Color.WHITE;

    /**
     * Starts as an empty string, so commands never carry a null uid even when the constructor
     * receives null.
     */
    private String lightUid = "";
    /**
     * Text size used when a display-text icon shows the current dimming value.
     */
    private float dimmimgValueTextSize = 30;

    //-- Variables to get previous state of button for further updates & changes --//
    private int lastButtonUpdateState = 0;
    /**
     * Set only by a scene-save long press. The next onClick consumes it and sends nothing, and
     * ACTION_DOWN clears it so a later tap is not lost.
     */
    private boolean isLongPress = false;
    /**
     * Volatile because the dimming Timer thread reads it while the main thread writes it from the
     * touch and long-click callbacks.
     */
    volatile boolean isLongPressTesting = false;
    /**
     * Written in update and read on the indication Timer thread, so it is volatile.
     * showOnClickIndication clears it before each click.
     */
    volatile boolean updateReceived = false;
    /**
     * The direction of the next long-press dimming step. sendLongClickDimCommand flips it at the
     * bounds, so a held press sweeps up and down.
     */
    boolean dimSequenceUp = false;
    /**
     * The target of the up and down icons. Dimlight and scene taps and every dimming step set it;
     * all-on and all-off taps reset it to empty. It is static, so the selection is the same across
     * all icons.
     */
    private static String lastSelectedButtonSubUid = "";
    private static int lastSelectedButtonIndex = -1;
    /**
     * Values are always within 0 to 100 and keyed by the trimmed sub uid. Only server updates fill
     * the map, and the shown code never removes an entry.
     */
    static Map<String, Integer> dimmingValueMap = new HashMap<>();  //Map to always hold the current dimm values for all dimming buttons....

    /**
     * The three framework constructors leave context, iconObj and appFilesPath unset and register
     * no listeners. Only the five-argument constructor makes a working icon.
     */
    public CustomLightIcon(Context context) {
        super(context);
    }

    public CustomLightIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLightIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomLightIcon(Context context, ZoneDisplayListItem selectedZone, String appFilesPath, IconObj iconObj, String lightUid) {
        super(context);

        this.context = context;
        this.lastSelectedZone = selectedZone;
        this.appFilesPath = appFilesPath;
        this.iconObj = iconObj;

        // A null uid keeps the empty-string default.
        if (lightUid != null)
            this.lightUid = lightUid;

        // The view registers itself for all three events. Without these calls the icon would send
        // no commands.
        this.setOnTouchListener(this);
        this.setOnClickListener(this);
        this.setOnLongClickListener(this);

        options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inDither = false;

        // The first image is the up image, which matches the initial lastButtonUpdateState of 0.
        if (iconObj != null) {
            setButtonUpState();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // A new touch is a new gesture: a click swallowed after a scene save can only be one of
        // the long press itself.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isLongPress = false;
        }
        // Releasing the finger, or a cancelled gesture, clears isLongPressTesting. The dimming
        // timer checks this flag and cancels itself on its next tick.
        if (event.getAction() == (MotionEvent.ACTION_UP) || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (isLongPressTesting) {
                isLongPressTesting = false;
            }
        }
        // Returning false leaves the event unconsumed, so the framework's click and long-click
        // detection still runs.
        return false;
    }

    /**
     * Flips the image at once as feedback, then rechecks after a delay. Stateless icon, 150 ms:
     * state 0 shows the down image, and 150 ms later it flips back to up. Stateful icon, 700 ms:
     * if update ran in the meantime, the server's state stays; otherwise the image flips back by
     * itself.
     */
    private void showOnClickIndication(final boolean updateWaitingRequired) {
        int timeDelay = 150; //For instant state updates in case of only instant operations to be performed, state updates for toggal operations are immediately.
        if (updateWaitingRequired == true) {
            timeDelay = 700; //In case we require to wait for few miliseconds to make sure the state updates are arrived from server.
        }
        // Cleared before the flip, so that only an update arriving after this click prevents the
        // flip back.
        updateReceived = false;
        checkButtonUpdateStateAndApply();
        // Each click creates its own Timer thread. The cancel inside the single task ends that
        // thread after it runs once.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                if (!updateReceived || !updateWaitingRequired) {
                    //-- Wait some moments & Check any update, only If Updates not received & next update related to that button... --//
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            //Wait some moments & Check any update, If Updates not received, now update button state by its own...
                            checkButtonUpdateStateAndApply();
                        }
                    });
                }
            }
        }, timeDelay);

    }

    /**
     * Toggles between state 0 (up image) and state 1 (down image). No other value is ever
     * assigned, so each call swaps the image once.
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

    @Override
    public void onClick(View v) {

        // This is the click that comes with a scene-save long press. It is dropped so that the
        // scene is saved and not also recalled.
        if (isLongPress) {
            isLongPress = false;
            return;
        }
        if (iconObj != null && iconObj.isIs_clickable()) {
            // Scene, all-on and all-off icons get the short flash even when marked stateful.
            if (iconObj.isHas_state() && (iconObj.getType_id() != Constants.SCENE_ICON_SUB_TYPE_ID) && (iconObj.getType_id() != Constants.ALL_OFF_ICON_SUB_TYPE_ID) && (iconObj.getType_id() != Constants.ALL_ON_ICON_SUB_TYPE_ID)) {   // Stateful buttons wait for the server update before reverting the indication
                showOnClickIndication(true);
            } else {
                showOnClickIndication(false);
            }

            // An empty map that the write method chosen below fills and sends.
            HashMap<String, String> coMMand = new HashMap<>();

            switch (iconObj.getType_id()) {
                case Constants.LIGHT_ICON_SUB_TYPE_ID:
                    write_Light_icon_status(coMMand);
                    break;
                case Constants.DIMLIGHT_ICON_SUB_TYPE_ID:
                    // Only sub uids containing "dimlight" become the target of the up and down
                    // icons and get the selection outline.
                    if (iconObj.getSub_uid().contains("dimlight")) {
                        lastSelectedButtonSubUid = iconObj.getSub_uid().trim();
                        lastSelectedButtonIndex = iconObj.getIndex();
                    }
                    write_DimLight_icon_status(coMMand);
                    break;
                case Constants.UP_ICON_SUB_TYPE_ID:
                    write_Up_icon_status(coMMand);
                    break;
                case Constants.DOWN_ICON_SUB_TYPE_ID:
                    write_Down_icon_status(coMMand);
                    break;
                case Constants.SCENE_ICON_SUB_TYPE_ID:
                    if (iconObj.getSub_uid().contains("scene")) {
                        lastSelectedButtonSubUid = iconObj.getSub_uid().trim();
                        lastSelectedButtonIndex = iconObj.getIndex();
                    }
                    write_Scene_icon_status(coMMand);
                    break;
                case Constants.ALL_ON_ICON_SUB_TYPE_ID:
                    write_AllOn_icon_status(coMMand);
                    // After all-on or all-off, no icon is selected, so up and down then send an
                    // empty sub_uid until another dimlight or scene tap.
                    lastSelectedButtonSubUid = "";
                    lastSelectedButtonIndex = -1;
                    break;
                case Constants.ALL_OFF_ICON_SUB_TYPE_ID:
                    write_AllOff_icon_status(coMMand);
                    lastSelectedButtonSubUid = "";
                    lastSelectedButtonIndex = -1;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns true to report the long click as handled. Only dimlight and scene icons act on it;
     * other types just set the flag.
     */
    @Override
    public boolean onLongClick(View v) {
        // Stays true until ACTION_UP or ACTION_CANCEL arrives. While it is true, the dimming timer
        // keeps sending steps.
        isLongPressTesting = true;

        if (iconObj != null && iconObj.isIs_clickable()) {

            HashMap<String, String> ledCoMMand = new HashMap<>();

            switch (iconObj.getType_id()) {
                case Constants.DIMLIGHT_ICON_SUB_TYPE_ID:
                    startLongClickDimming();
                    break;
                case Constants.SCENE_ICON_SUB_TYPE_ID:
                    isLongPress = true;
                    write_Scene_Save_icon_status(ledCoMMand);
                    // The toast appears as soon as the save request is handed to the server
                    // manager. It does not wait for a reply.
                    Toast.makeText(context, iconObj.getName() + " Save Successful...", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }

        return true;
    }

    //---------------------------------------------- Writing to Server ----------------------------------------------//
    private void WriteToServer(HashMap<String, String> command) {
        // Every command from this class, tap or dimming step, goes out through this one singleton
        // call.
        AutomationServerManager.getInstance().doWriteCommand(command);
    }

    /**
     * All-off and all-on differ only in the value, "false" or "true". All writers here use the key
     * "event_touch_up".
     */
    private void write_AllOff_icon_status(HashMap<String, String> command) {

        command.put("uid", lightUid);
        command.put("sub_uid", iconObj.getSub_uid());
        command.put("key", "event_touch_up");
        command.put("value", "false");

        WriteToServer(command);
    }

    private void write_AllOn_icon_status(HashMap<String, String> command) {

        command.put("uid", lightUid);
        command.put("sub_uid", iconObj.getSub_uid());
        command.put("key", "event_touch_up");
        command.put("value", "true");

        WriteToServer(command);
    }

    private void write_Scene_icon_status(HashMap<String, String> command) {

        command.put("uid", lightUid);
        command.put("sub_uid", iconObj.getSub_uid());
        command.put("key", "event_touch_up");
        command.put("value", "true");

        WriteToServer(command);
    }

    /**
     * Sends for the selected button, not this icon. An empty selection gives an empty sub_uid.
     */
    private void write_Down_icon_status(HashMap<String, String> command) {

        command.put("uid", lightUid);
        command.put("sub_uid", lastSelectedButtonSubUid);
        command.put("key", "event_touch_up");
        command.put("value", "down");

        WriteToServer(command);
    }

    private void write_Up_icon_status(HashMap<String, String> command) {

        command.put("uid", lightUid);
        command.put("sub_uid", lastSelectedButtonSubUid);
        command.put("key", "event_touch_up");
        command.put("value", "up");

        WriteToServer(command);
    }

    /**
     * Sends the opposite of the cached value: a cached true sends "false". Only server updates
     * change the cache, so repeated taps before a reply send the same value.
     */
    private void write_DimLight_icon_status(HashMap<String, String> command) {

        command.put("uid", lightUid);
        command.put("sub_uid", iconObj.getSub_uid());
        command.put("key", "event_touch_up");
        command.put("value", "" + !iconObj.isValue());

        WriteToServer(command);
    }

    private void write_Light_icon_status(HashMap<String, String> command) {

        command.put("uid", lightUid);
        command.put("sub_uid", iconObj.getSub_uid());
        command.put("key", "event_touch_up");
        command.put("value", "" + !iconObj.isValue());

        WriteToServer(command);
    }

    /**
     * Same shape as a scene recall, but with the value "save".
     */
    private void write_Scene_Save_icon_status(HashMap<String, String> command) {

        command.put("uid", lightUid);
        command.put("sub_uid", iconObj.getSub_uid());
        command.put("key", "event_touch_up");
        command.put("value", "save");

        WriteToServer(command);
    }

    //---------------------------------------------- Update Listeners & Appliers ----------------------------------------------//
    @Override
    public void update(Observable obs, final Object respObj) {

        // Set on the notifying thread before the post, so the indication timer sees it as early as
        // possible.
        updateReceived = true;

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Responses of any other type are ignored.
                if (respObj instanceof CurrentValuesObj) {
                    applyLightUpdateResponse(respObj);
                }
            }
        });
    }

    /**
     * Only a status of 0 is applied. For each LightsObj, the maps are applied in order: sceneMap,
     * then ledMap, then lightMap, then sceneStatus. A later step overrides an earlier one, so a
     * scene found in sceneMap is first set up and then set down if sceneStatus names it.
     */
    protected void applyLightUpdateResponse(Object response) {
        CurrentValuesObj currentValueResponse = (CurrentValuesObj) response;
        if (currentValueResponse.getStatus() == 0) {
            ArrayList<Object> respObjs = currentValueResponse.getObjects();
            for (int i = 0; i < respObjs.size(); i++) {
                Object responseObject = respObjs.get(i);
                if (responseObject instanceof LightsObj) {
                    if (iconObj != null) {
                        LightsObj ledObj = (LightsObj) responseObject;

                        //-------------------------   State Updates   -------------------------//
                        if (ledObj.getSceneMap() != null) {
                            HashMap<String, Integer> sceneMap = ledObj.getSceneMap();
                            // The key must exist and map to a non-null value, because the int
                            // unboxing below would throw on null.
                            if (sceneMap.containsKey(iconObj.getSub_uid()) && sceneMap.get(iconObj.getSub_uid()) != null) {
                                lastButtonUpdateState = 0;
                                iconObj.setValue(false);
                                setButtonUpState();
                                int value = sceneMap.get(iconObj.getSub_uid());        //fetch values
                                // Out-of-range values still reset the image, but they are not
                                // stored for dimming.
                                if (value >= 0 && value <= 100) {
                                    dimmingValueMap.put(iconObj.getSub_uid().trim(), value);
                                }
                            }
                        }

                        if (ledObj.getLedMap() != null) {
                            HashMap<String, Integer> ledMap = ledObj.getLedMap();
                            if (ledMap.containsKey(iconObj.getSub_uid()) && ledMap.get(iconObj.getSub_uid()) != null) {
                                int value = ledMap.get(iconObj.getSub_uid());        //fetch values
                                // A value from 1 to 100 shows the down image and 0 shows the up
                                // image. Anything else, for example 150, leaves the image alone
                                // but still appears as the badge "150" and is not stored.
                                if (value <= 100 && value > 0) {
                                    lastButtonUpdateState = 1;
                                    setButtonDownState();
                                    iconObj.setValue(true);
                                } else if (value == 0) {
                                    lastButtonUpdateState = 0;
                                    iconObj.setValue(false);
                                    setButtonUpState();
                                }

                                addBadgeCount(value); //check and display the number on the button..
                                if (value >= 0 && value <= 100) {
                                    dimmingValueMap.put(iconObj.getSub_uid().trim(), value);
                                }
                            }
                        }

                        //From current dimming button tab value
                        if (!lastSelectedButtonSubUid.isEmpty() && iconObj.getType_id() == Constants.DISPLAY_TEXT_ICON_SUB_TYPE_ID) {
                            // A display-text icon shows the stored value of whichever dimming
                            // button is selected, whatever its own sub uid.
                            this.setText("" + dimmingValueMap.get(lastSelectedButtonSubUid));
                            this.setTextColor(Color.WHITE);
                            this.setTextSize(dimmimgValueTextSize);
                        }

                        if (ledObj.getLightMap() != null) {
                            HashMap<String, Boolean> lightMap = ledObj.getLightMap();
                            // Same null guard as above. An on/off light sets the cached value and
                            // the image directly from the boolean.
                            if (lightMap.containsKey(iconObj.getSub_uid()) && lightMap.get(iconObj.getSub_uid()) != null) {
                                boolean value = lightMap.get(iconObj.getSub_uid());
                                iconObj.setValue(value);
                                if (value) {
                                    lastButtonUpdateState = 1;
                                    setButtonDownState();
                                } else {
                                    lastButtonUpdateState = 0;
                                    setButtonUpState();
                                }
                            }
                        }

                        String sceneStatus = ledObj.getSceneStatus();
                        if (sceneStatus != null) {
                            // Matches case-insensitively, so a sceneStatus of "Scene1" marks the
                            // icon whose sub uid is "scene1" as active.
                            if (iconObj.getSub_uid().equalsIgnoreCase(sceneStatus)) {
                                lastButtonUpdateState = 1;
                                setButtonDownState();
                                iconObj.setValue(true);
                            }
                        }

                        //-------------------------   No State Making all UP   -------------------------//
                        if (ledObj.getSceneMap() == null && ledObj.getLedMap() == null && ledObj.getLightMap() == null) {
                            // When none of the three maps is present, the image goes back to up.
                            // This runs after the sceneStatus check.
                            setButtonUpState();
                        }
                    }

                }
            }
        }
    }

    /**
     * Builds the path as appFilesPath plus the up image url, decodes it, outlines it if this icon
     * is selected, shapes it and sets it as the background. Nothing changes when the url or
     * appFilesPath is empty, or when decoding returns null.
     */
    private void setButtonUpState() {
        if (iconObj != null && iconObj.getUp_img_url() != null) {
            String imageUrl = iconObj.getUp_img_url();
            if (imageUrl != null && !imageUrl.isEmpty()) {
                if (!appFilesPath.isEmpty()) {
                    String imagePath = appFilesPath + imageUrl;
                    imageBitmap = helperDrawingBitmap.getScaledBitmap(imageBitmap, imagePath, options);
                    if (imageBitmap != null) {
                        if (applyOutlineColor) {
                            if (Objects.equals(iconObj.getSub_uid(), lastSelectedButtonSubUid)) {
                                imageBitmap = helperDrawingBitmap.addBorderColor(imageBitmap, outlineColorCode, 5);
                            }
                        }
                        imageBitmap = getModifiedBitmapAsPerButtonShape(imageBitmap);
                        setBackgroundDrawable(new BitmapDrawable(imageBitmap));
                    }
                }
            }
        }
    }

    /**
     * Same steps as setButtonUpState, using the down image url.
     */
    private void setButtonDownState() {
        if (iconObj != null && iconObj.getDown_img_url() != null) {
            String imageUrl = iconObj.getDown_img_url();
            if (imageUrl != null && !imageUrl.isEmpty()) {
                if (!appFilesPath.isEmpty()) {
                    String imagePath = appFilesPath + imageUrl;
                    imageBitmap = helperDrawingBitmap.getScaledBitmap(imageBitmap, imagePath, options);
                    if (imageBitmap != null) {
                        if (applyOutlineColor) {
                            if (Objects.equals(iconObj.getSub_uid(), lastSelectedButtonSubUid)) {
                                imageBitmap = helperDrawingBitmap.addBorderColor(imageBitmap, outlineColorCode, 5);
                            }
                        }
                        imageBitmap = getModifiedBitmapAsPerButtonShape(imageBitmap);
                        setBackgroundDrawable(new BitmapDrawable(imageBitmap));
                    }
                }
            }
        }
    }

    /**
     * Shows the level as text at the bottom centre of the button, over its background image.
     */
    private void addBadgeCount(int value) {
        this.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        if (badgeCountOutlineColor != -1) {
            this.setTextColor(badgeCountOutlineColor);
        } else {
            this.setTextColor(Color.parseColor("#FFA857BC"));
        }
        this.setText("" + value);
    }

    /**
     * Does nothing until a server update has stored a value for this sub uid. At a stored value
     * below 100 the sweep starts upward; at 100 it keeps the previous direction, which is
     * initially down.
     */
    private void startLongClickDimming() {
        if (dimmingValueMap.containsKey(iconObj.getSub_uid())) {
            if (dimmingValueMap.get(iconObj.getSub_uid()) < 100) {
                dimSequenceUp = true;
            }

            // Provide long click interval for applying of write events...
            final int longClickInterval = 400;

            //1: Initialize Timer....
            final Timer timer = new Timer();
            //2: Schedule timer for periodic events...
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {

                    // Checked on each tick. Once ACTION_UP or ACTION_CANCEL clears the flag, the
                    // next tick cancels the timer.
                    if (isLongPressTesting) {
                        // The steps read and write the values that updates set on the main
                        // looper, so they are sent from there too.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                sendLongClickDimCommand(iconObj.getSub_uid());
                            }
                        });
                    } else {
                        timer.cancel();
                    }

                }
            }, longClickInterval / 4, longClickInterval);
        }
    }

    /**
     * Makes this icon the selected target, then sends one step in the current direction. The step
     * reads the last value the server reported, so the direction flips only once an update shows a
     * bound. For example, at 100 while going up, one more up is sent and the next step goes down.
     */
    private void sendLongClickDimCommand(String subUidNew) {

        lastSelectedButtonIndex = iconObj.getIndex();
        lastSelectedButtonSubUid = iconObj.getSub_uid();

        // The entry exists, because startLongClickDimming checked for it and entries are never
        // removed.
        int dimmingVal = dimmingValueMap.get(subUidNew);
        if (dimSequenceUp) {
            write_Up_icon_status(subUidNew);
            if (dimmingVal >= 100) {
                dimSequenceUp = false;
            }
        } else {
            write_Down_icon_status(subUidNew);
            if (dimmingVal <= 0) {
                dimSequenceUp = true;
            }
        }

    }

    /**
     * Overloads that take the sub uid explicitly and build their own command map, used by the
     * dimming timer steps.
     */
    private void write_Down_icon_status(String subUid) {

        HashMap<String, String> command = new HashMap<String, String>();
        command.put("uid", lightUid);
        command.put("sub_uid", subUid);
        command.put("key", "event_touch_up");
        command.put("value", "down");

        WriteToServer(command);
    }

    private void write_Up_icon_status(String subUid) {
        HashMap<String, String> command = new HashMap<String, String>();
        command.put("uid", lightUid);
        command.put("sub_uid", subUid);
        command.put("key", "event_touch_up");
        command.put("value", "up");
        WriteToServer(command);
    }


    /**
     * Returns either the same bitmap or a round-cornered copy made by the static helper, depending
     * on useButtonShape.
     */
    private Bitmap getModifiedBitmapAsPerButtonShape(Bitmap bmp) {

        if (helperDrawingBitmap == null) {
            helperDrawingBitmap = new HelperDrawingBitmap();
        }

        if (useButtonShape == 1) {
            //Make model bitmap round corner.
            return HelperDrawingBitmap.toRoundCorner(bmp, bmp.getHeight());
        } else
            return bmp;
    }

}
