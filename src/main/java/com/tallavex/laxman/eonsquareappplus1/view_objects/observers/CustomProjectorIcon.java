/*
 * Shows a projector or screen control as a button whose background switches between an up and a
 * down image, each loaded from a file under appFilesPath. Touches swap the image, and a click on a
 * clickable icon briefly shows the other image while it sends a write command to the server
 * manager with the icon's value inverted. Server results arrive through update(), are moved to the
 * main thread, and set both the image and the stored value from the matching ProjectorObj flag.
 * lastButtonUpdateState (0 up, 1 down) is shared by touch handling, the click timer and server
 * updates. Only the four-argument constructor registers listeners and sets iconObj, so icons built
 * any other way do nothing.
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
import com.tallavex.laxman.eonsquareappplus1.view_objects.themeObjects.CurrentValuesObj;
import com.tallavex.laxman.eonsquareappplus1.view_objects.themeObjects.ProjectorObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

public class CustomProjectorIcon extends AppCompatButton implements View.OnClickListener,
        View.OnTouchListener, View.OnLongClickListener, Observer {
    private String TAG = getClass().getSimpleName();
    private String appFilesPath;
    private IconObj iconObj;
    private BitmapFactory.Options options;
    private Context context;

    /**
     * Holds the bitmap currently used as the background; it is passed back into getScaledBitmap on
     * each redraw and replaced by the result, which may be null.
     */
    private Bitmap imageBitmap;
    HelperDrawingBitmap helperDrawingBitmap = new HelperDrawingBitmap();
    /**
     * Only the value 1 turns on corner rounding in getModifiedBitmapAsPerButtonShape.
     */
    int useButtonShape = 0;
    /**
     * Toggled by checkButtonUpdateStateAndApply and overwritten by server updates, so the next
     * toggle starts from the server's last reported state.
     */
    private int lastButtonUpdateState = 0; //0=>up, 1=>down
    /**
     * When true, onClick skips exactly one click and resets it.
     */
    private boolean isLongPress = false;
    /**
     * Read on the Timer thread in showOnClickIndication, so volatile makes writes from update()
     * visible there.
     */
    volatile boolean updateReceived = false;

    /**
     * Sent as the "uid" entry of every write command.
     */
    private String projectorUid = null;

    public CustomProjectorIcon(Context context) {
        super(context);
    }

    public CustomProjectorIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomProjectorIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomProjectorIcon(Context context, String appFilesPath, IconObj iconObj,
                               String projectorUid_) {
        super(context);
        this.context = context;
        this.appFilesPath = appFilesPath;
        this.iconObj = iconObj;
        this.projectorUid = projectorUid_;

        this.setOnTouchListener(this);
        this.setOnClickListener(this);
        this.setOnLongClickListener(this);

        // These options are passed to every getScaledBitmap decode in both state setters.
        options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inDither = false;

        // Starts with the up image, which matches the initial lastButtonUpdateState of 0.
        if (iconObj != null) {
            setButtonUpState();
        }
    }

    /**
     * Stateless icons follow the finger: down on DOWN and MOVE, up on UP or CANCEL. Stateful icons
     * flip on DOWN and flip back on UP or CANCEL. Returning false lets click and long-click still
     * fire.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (iconObj != null) {
            if (!iconObj.isHas_state()) {
                if (event.getAction() == MotionEvent.ACTION_DOWN
                        || event.getAction() == MotionEvent.ACTION_MOVE) {
                    setButtonDownState();
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    setButtonUpState();
                }
            } else {
                // Stateful icons toggle on DOWN and toggle back on UP, so a tap leaves the state
                // unchanged: from 0, DOWN gives 1 with the down image, and UP gives 0 with the up
                // image. The click that follows then toggles again.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    checkButtonUpdateStateAndApply();
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    checkButtonUpdateStateAndApply();
                }
            }
        }
        return false;
    }

    /**
     * Toggles the image now, then toggles it back on the main thread after 150 ms for stateless
     * icons or 700 ms for stateful ones. For a stateful icon, a server update within the 700 ms
     * sets the final image and skips the restore. Example: the state is 0 and a click makes it 1
     * (down). If no update arrives in 700 ms, the timer sets it back to 0.
     */
    private void showOnClickIndication(final boolean updateWaitingRequired) {

        int stateShowMilliSeconds = 150;
        if (updateWaitingRequired) {
            stateShowMilliSeconds = 700;
        }
        // Cleared before the command is sent, so only an update arriving after this click can stop
        // the restore.
        updateReceived = false;

        //set the other state immediately to indicate that click request is send successfully.
        checkButtonUpdateStateAndApply();

        //show this state for only for defined milliseconds, and restore back to its original state
        final int finalStateShowMilliSeconds = stateShowMilliSeconds;
        final Timer mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Each click creates its own Timer. Cancelling it inside its only run lets that
                // timer's thread end.
                mTimer.cancel();
                // Stateless icons are always restored. Stateful icons are restored only if no
                // update came in while the timer ran.
                if (!updateReceived || !updateWaitingRequired) {

                    // The Timer runs on its own thread, so the view change is posted to the main
                    // looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            checkButtonUpdateStateAndApply();
                        }
                     });
                }
            }
        }, finalStateShowMilliSeconds);

    }

    /**
     * Flips between 0 and 1 and draws the matching image. Any other value changes nothing.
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
        if (isLongPress) {
            isLongPress = false;
        } else {
            if (iconObj != null && iconObj.isIs_clickable()) {

                // Stateful icons wait longer because their final image comes from the server's
                // response.
                if (!iconObj.isHas_state()) {
                    showOnClickIndication(false);
                } else {
                    showOnClickIndication(true);
                }

                // The indication is already scheduled before the command goes out, so the user
                // sees feedback whether or not the write succeeds.
                write_Projector_status();

            }
        }
    }

    private void write_Projector_status() {
        // Only these six projector and screen types send a command. Other clickable icons only
        // show the indication.
        if (iconObj.getType_id() == Constants.PROJECTOR_UP_TYPE_ID
                || iconObj.getType_id() == Constants.PROJECTOR_DOWN_TYPE_ID
                || iconObj.getType_id() == Constants.PROJECTOR_STOP_TYPE_ID
                || iconObj.getType_id() == Constants.PROJECTOR_SCREEN_UP_TYPE_ID
                || iconObj.getType_id() == Constants.PROJECTOR_SCREEN_DOWN_TYPE_ID
                || iconObj.getType_id() == Constants.PROJECTOR_SCREEN_STOP_TYPE_ID) {

            HashMap<String, String> map = new HashMap<>();
            map.put("uid", projectorUid);
            map.put("sub_uid", iconObj.getSub_uid());

            map.put("key", "event_touch_up");
            // Sends the inverse of the stored value as "true" or "false": if isValue() is false,
            // "true" is sent. The stored value itself changes only when a server update arrives.
            map.put("value", (!iconObj.isValue()) + ""); //reverse the current value to send on server

            WriteToServer(map);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false lets the click still fire after a long press, and this method never sets
        // isLongPress.
        return false;
    }

    private void WriteToServer(HashMap<String, String> map) {
        AutomationServerManager.getInstance().doWriteCommand(map);
    }

    @Override
    public void update(Observable o, final Object arg) {
        // Set before posting and for any arg, so a pending timer sees it even before the posted
        // work runs or if arg is not a CurrentValuesObj.
        updateReceived = true;

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Anything other than a CurrentValuesObj is ignored once it reaches the main
                // thread.
                if (arg instanceof CurrentValuesObj){
                    applyProjectorUpdateResponse(arg);
                }
            }
        });
    }

    /**
     * Applied only when status is 0. Every ProjectorObj in the list is applied in order, so the
     * last one decides the final value and image.
     */
    protected void applyProjectorUpdateResponse(Object arg) {

        CurrentValuesObj updatesObj = (CurrentValuesObj)arg;
        if (updatesObj.getStatus() == 0) {

            ArrayList<Object> objects = updatesObj.getObjects();
            for (int i = 0; i < objects.size(); i++) {
                Object obj = objects.get(i);
                if (obj instanceof ProjectorObj) {
                    if (iconObj != null) {
                        ProjectorObj projectorObj = (ProjectorObj) obj;
                        // Blank and empty icon types never take server state.
                        if (projectorObj != null
                                && (iconObj.getType_id() != Constants.BLANK_ICON_TYPE_ID && iconObj.getType_id() != Constants.EMPTY_ICON_TYPE_ID)) {
                            // The icon's sub_uid, compared without regard to case, chooses which
                            // projector or screen flag drives it. A sub_uid that matches none of
                            // the six leaves the icon unchanged.
                            if (iconObj.getSub_uid().equalsIgnoreCase(ThemeConstants.PROJECTOR_UP)) {
                                boolean isUp = projectorObj.isProjector_up();
                                iconObj.setValue(isUp);
                                // A true flag shows the down image and sets the state to 1. A
                                // false flag shows the up image and sets the state to 0.
                                if (isUp) {
                                    lastButtonUpdateState = 1;
                                    setButtonDownState();
                                } else {
                                    lastButtonUpdateState = 0;
                                    setButtonUpState();
                                }
                            } else if (iconObj.getSub_uid().equalsIgnoreCase(ThemeConstants.PROJECTOR_DOWN)) {
                                boolean isDown = projectorObj.isProjector_down();
                                iconObj.setValue(isDown);
                                if (isDown) {
                                    lastButtonUpdateState = 1;
                                    setButtonDownState();
                                } else {
                                    lastButtonUpdateState = 0;
                                    setButtonUpState();
                                }
                            } else if (iconObj.getSub_uid().equalsIgnoreCase(ThemeConstants.PROJECTOR_STOP)) {
                                boolean isStop = projectorObj.isProjector_stop();
                                iconObj.setValue(isStop);
                                if (isStop) {
                                    lastButtonUpdateState = 1;
                                    setButtonDownState();
                                } else {
                                    lastButtonUpdateState = 0;
                                    setButtonUpState();
                                }
                            } else if (iconObj.getSub_uid().equalsIgnoreCase(ThemeConstants.SCREEN_UP)) {
                                boolean isUp = projectorObj.isScreen_up();
                                iconObj.setValue(isUp);
                                if (isUp) {
                                    lastButtonUpdateState = 1;
                                    setButtonDownState();
                                } else {
                                    lastButtonUpdateState = 0;
                                    setButtonUpState();
                                }
                            } else if (iconObj.getSub_uid().equalsIgnoreCase(ThemeConstants.SCREEN_DOWN)) {
                                boolean isDown = projectorObj.isScreen_down();
                                iconObj.setValue(isDown);
                                if (isDown) {
                                    lastButtonUpdateState = 1;
                                    setButtonDownState();
                                } else {
                                    lastButtonUpdateState = 0;
                                    setButtonUpState();
                                }
                            } else if (iconObj.getSub_uid().equalsIgnoreCase(ThemeConstants.SCREEN_STOP)) {
                                boolean isStop = projectorObj.isScreen_stop();
                                iconObj.setValue(isStop);
                                if (isStop) {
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

    /**
     * Nothing is drawn unless the up URL is non-null and non-empty and appFilesPath is
     * non-empty. The path is a plain concatenation, so appFilesPath must end with its own
     * separator.
     */
    private void setButtonUpState() {
        if (iconObj != null) {
            if (iconObj.getUp_img_url() != null) {
                String imageUrl = iconObj.getUp_img_url();
                if (imageUrl != null && !imageUrl.isEmpty()) {
                    if (!appFilesPath.isEmpty()) {
                        String strLogoImageFile = appFilesPath + imageUrl;
                        // The image file is decoded again on every state change, with no cache
                        // between the up and down images.
                        imageBitmap = helperDrawingBitmap.getScaledBitmap(imageBitmap,
                                strLogoImageFile, options);
                        // If decoding yields null, the previous background stays, but imageBitmap
                        // is now null for the next call.
                        if (imageBitmap != null) {
                            imageBitmap = getModifiedBitmapAsPerButtonShape(imageBitmap);
                            this.setBackgroundDrawable(new BitmapDrawable(imageBitmap));
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirrors setButtonUpState using the down image URL, and it has the same requirements on the
     * URL and appFilesPath.
     */
    private void setButtonDownState() {
        if (iconObj != null) {
            if (iconObj.getDown_img_url() != null) {
                String imageUrl = iconObj.getDown_img_url();
                if (imageUrl != null && !imageUrl.isEmpty()) {
                    if (!appFilesPath.isEmpty()) {
                        String strLogoImageFile = appFilesPath + imageUrl;
                        imageBitmap = helperDrawingBitmap.getScaledBitmap(imageBitmap,
                                strLogoImageFile, options);
                        if (imageBitmap != null) {
                            imageBitmap = getModifiedBitmapAsPerButtonShape(imageBitmap);
                            this.setBackgroundDrawable(new BitmapDrawable(imageBitmap));
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the bitmap unchanged unless useButtonShape is 1.
     */
    private Bitmap getModifiedBitmapAsPerButtonShape(Bitmap imgbitmap) {
        if (helperDrawingBitmap == null) {
            helperDrawingBitmap = new HelperDrawingBitmap();
        }
        if (useButtonShape == 1) {
            // The bitmap's own height is passed as the second argument to toRoundCorner.
            imgbitmap = HelperDrawingBitmap.toRoundCorner(imgbitmap, imgbitmap.getHeight());
        }
        return imgbitmap;
    }
}
