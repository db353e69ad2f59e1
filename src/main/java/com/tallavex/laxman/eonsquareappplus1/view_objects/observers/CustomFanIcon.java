/*
 * Shows a fan-control icon as a button background and switches it between an up bitmap and a down
 * bitmap, both read from files under appFilesPath. Touches switch the image for feedback. A click
 * shows a timed indication and, for fan-stop, low, medium or high icons, sends a touch-up command
 * through AutomationServerManager. As an Observer, the button takes CurrentValuesObj updates on
 * the main thread and sets the image from the fan flag that matches its sub_uid. Touch handling,
 * the click timer and server updates all share lastButtonUpdateState; updateReceived tells the
 * timer whether an update came in while it waited.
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
import com.tallavex.laxman.eonsquareappplus1.view_objects.themeObjects.FanObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

public class CustomFanIcon extends AppCompatButton implements View.OnClickListener, View.OnTouchListener, View.OnLongClickListener, Observer {
    private String TAG = this.getClass().getSimpleName();

    private Context context;
    private IconObj iconObj;
    /**
     * Sent to the server as the "uid" entry of each write command.
     */
    private String fanUid = null;
    /**
     * Joined directly to an image url with no separator added. The three framework constructors
     * leave it null, but they also leave iconObj null, so the image methods return before reading
     * it.
     */
    private String appFilesPath;
    private BitmapFactory.Options options;
    /**
     * Passed back into getScaledBitmap on each reload, then replaced by the result.
     */
    private Bitmap imageBitmap;

    HelperDrawingBitmap helperDrawingBitmap = new HelperDrawingBitmap();
    /**
     * A value of 1 rounds the corners in getModifiedBitmapAsPerButtonShape. Any other value leaves
     * the bitmap unchanged.
     */
    int useButtonShape = 0;

    /**
     * Toggled by checkButtonUpdateStateAndApply and set outright by server updates, so it tracks
     * the image currently shown.
     */
    private int lastButtonUpdateState = 0; // 0 - up, 1 - down
    private boolean  isLongPress = false;

    /**
     * Volatile because update() writes it on the notifying thread and the Timer thread reads it.
     */
    volatile boolean updateReceived = false;

    public CustomFanIcon(Context context) {
        super(context);
    }

    public CustomFanIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFanIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Dynamically creating button
     *
     */
    public CustomFanIcon(Context context, String path, IconObj iconObj, String fanUid) {
        super(context);
        this.context = context;
        this.appFilesPath = path;

        this.iconObj = iconObj;
        this.fanUid = fanUid;

        // onTouch returns false, so the view's own handling still goes on to fire onClick and
        // onLongClick.
        this.setOnTouchListener(this);
        this.setOnClickListener(this);
        this.setOnLongClickListener(this);

        options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inDither = false;


        // Without an IconObj there is no url to load, so no initial image is set.
        if(this.iconObj != null){
            setButtonUpState();  //set button default up state
        }
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(iconObj != null){
            if(!iconObj.isHas_state()){ //blend icon
                // A blend icon follows the finger: down while pressed or moving, up on release or
                // cancel.
                if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    setButtonDownState();
                } else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                    setButtonUpState();
            } else {  //up-down icon
                // Stateful icons toggle on DOWN and on UP or CANCEL, so a full tap ends where it
                // began. The click handler then toggles again.
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    checkButtonUpdateStateAndApply();

                } else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    checkButtonUpdateStateAndApply();
                }
            }
        }
        // Not consuming the event lets the view detect the click that follows.
        return false;
    }

    private void showOnClickIndication(final boolean updateWaitingRequired) {
        // A stateful icon waits 700 ms for a server reply. A blend icon only flashes for 150 ms.
        int showIndicationTime = updateWaitingRequired ? 700 : 150;
        // Cleared before the command is written, so only an update that arrives after this click
        // stops the revert.
        updateReceived = false;
        checkButtonUpdateStateAndApply();
        final Timer timer = new Timer();
        timer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        // The Timer runs once, so cancelling it ends its background thread.
                        timer.cancel();
                        // A blend icon always reverts. A stateful icon reverts only when no update
                        // arrived, so a server-set image stays. Example: a tap starting up goes
                        // down, up, then down on click, and after 700 ms with no reply it goes
                        // back up.
                        if(!updateReceived || !updateWaitingRequired) {
                            // View changes must run on the main thread, and TimerTask runs on the
                            // Timer's own thread.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    checkButtonUpdateStateAndApply();
                                }
                            });
                        }
                    }
                },
                showIndicationTime
        );
    }

    /**
     * Flips between 0 (up image) and 1 (down image). Any other value changes nothing.
     */
    private void checkButtonUpdateStateAndApply() {
        if(lastButtonUpdateState == 0) {
            lastButtonUpdateState = 1;
            setButtonDownState();
        } else if(lastButtonUpdateState == 1) {
            lastButtonUpdateState = 0;
            setButtonUpState();
        }
    }

    @Override
    public void onClick(View view) {
        // A flagged long press swallows this one click and clears the flag.
        if(isLongPress){
            isLongPress = false;
        } else {
            if (iconObj != null) {
                // A non-clickable icon still gets touch feedback but no indication and no command.
                if (iconObj.isIs_clickable()) {
                    if(!iconObj.isHas_state()){  //blend type
                        showOnClickIndication(false);
                    } else {
                        showOnClickIndication(true);
                    }
                    write_Fan_status();  //send touch up event
                }
            }
        }
    }

    private void write_Fan_status(){  //this is fan status
        // Only the four fan type ids send a command. Other icons only show the indication.
        if (iconObj.getType_id() == Constants.FAN_STOP_TYPE_ID || iconObj.getType_id() == Constants.FAN_LOW_TYPE_ID
                || iconObj.getType_id() == Constants.FAN_MEDIUM_TYPE_ID || iconObj.getType_id() == Constants.FAN_HIGH_TYPE_ID) {
            // The server receives uid, sub_uid, key "event_touch_up" and value "true".
            HashMap<String, String> targetDataMap = new HashMap<String, String>();
            targetDataMap.put("uid", fanUid);
            targetDataMap.put("sub_uid",iconObj.getSub_uid());
            targetDataMap.put("key", "event_touch_up");
            targetDataMap.put("value", "true");
            WriteToServer(targetDataMap);
        }
    }

    private void WriteToServer(HashMap<String, String> targetDataMap) {
        AutomationServerManager automationServerManager = AutomationServerManager.getInstance();
        automationServerManager.doWriteCommand(targetDataMap);
    }

    @Override
    public void update(Observable o, final Object arg) {
        // Set on the caller's thread before posting, so the timer sees it even if the posted work
        // has not run yet.
        updateReceived = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Any argument other than CurrentValuesObj is ignored.
                if(arg instanceof CurrentValuesObj) {
                    applyFanUpdateResponse(arg);
                }
            }
        });
    }

    protected void applyFanUpdateResponse(Object arg) {
        CurrentValuesObj currentValuesObj = (CurrentValuesObj)arg;
        // The list is read only when the status is 0.
        if(currentValuesObj.getStatus() == 0){
            ArrayList<Object> sensorValList = currentValuesObj.getObjects();

            for (int i=0; i < sensorValList.size(); i++ ){
                Object eachobj = sensorValList.get(i);
                // Entries that are not FanObj are skipped. Each FanObj is applied in turn, so the
                // last one decides the final image.
                if(eachobj instanceof FanObj) {

                    if(iconObj != null){
                        FanObj fanObj = (FanObj)eachobj;

                        // Blank and empty icons show no fan state.
                        if (fanObj != null && (iconObj.getType_id() != Constants.BLANK_ICON_TYPE_ID && iconObj.getType_id() != Constants.EMPTY_ICON_TYPE_ID)) {
                            // The sub_uid, compared without regard to case, picks which fan flag
                            // drives this icon. Example: a low-speed icon with isFan_low true gets
                            // state 1 and the down image. A sub_uid matching none of the four
                            // changes nothing.
                            if(iconObj.getSub_uid().equalsIgnoreCase(ThemeConstants.FAN_STOP)){
                                boolean isFanStop = fanObj.isFan_stop();
                                // Keeps the server value on the IconObj as well as in the image.
                                iconObj.setValue(isFanStop);
                                if(isFanStop){
                                    lastButtonUpdateState = 1;
                                    setButtonDownState();
                                } else {
                                    lastButtonUpdateState = 0;
                                    setButtonUpState();
                                }
                            } else if(iconObj.getSub_uid().equalsIgnoreCase(ThemeConstants.FAN_LOW)){
                                boolean isFanLow = fanObj.isFan_low();
                                iconObj.setValue(isFanLow);
                                if(isFanLow){
                                    lastButtonUpdateState = 1;
                                    setButtonDownState();
                                } else {
                                    lastButtonUpdateState = 0;
                                    setButtonUpState();
                                }
                            } else if(iconObj.getSub_uid().equalsIgnoreCase(ThemeConstants.FAN_MID)){
                                boolean isFanMid = fanObj.isFan_mid();
                                iconObj.setValue(isFanMid);
                                if(isFanMid){
                                    lastButtonUpdateState = 1;
                                    setButtonDownState();
                                } else {
                                    lastButtonUpdateState = 0;
                                    setButtonUpState();
                                }
                            } else if(iconObj.getSub_uid().equalsIgnoreCase(ThemeConstants.FAN_HIGH)){
                                boolean isFanHigh = fanObj.isFan_high();
                                iconObj.setValue(isFanHigh);
                                if(isFanHigh){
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
     * Loads and shows the up image. A null or empty url, or an empty appFilesPath, leaves the
     * background unchanged.
     */
    private void setButtonUpState(){
        if(iconObj != null){
            if(iconObj.getUp_img_url() != null){
                String imageUrl = iconObj.getUp_img_url();

                if(imageUrl != null && !imageUrl.isEmpty()) {
                    if (!appFilesPath.isEmpty()) {
                        String imagePath = appFilesPath + imageUrl;
                        // If the bitmap comes back null, the current background stays.
                        imageBitmap = helperDrawingBitmap.getScaledBitmap(imageBitmap, imagePath, options);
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
     * Mirrors setButtonUpState but uses the down image url.
     */
    private void setButtonDownState(){
        if(iconObj != null){
            if(iconObj.getDown_img_url() != null){
                String imageUrl = iconObj.getDown_img_url();
                if(imageUrl != null && !imageUrl.isEmpty()) {
                    if (!appFilesPath.isEmpty()) {
                        String imagePath = appFilesPath + imageUrl;
                        imageBitmap = helperDrawingBitmap.getScaledBitmap(imageBitmap, imagePath, options);
                        if (imageBitmap != null) {
                            imageBitmap = getModifiedBitmapAsPerButtonShape(imageBitmap);
                            setBackgroundDrawable(new BitmapDrawable(imageBitmap));
                        }
                    }
                }
            }
        }
    }

    /**
     * Recreates the helper if it was cleared, then shapes the bitmap according to useButtonShape.
     */
    private Bitmap getModifiedBitmapAsPerButtonShape(Bitmap imgBitmap){
        if(helperDrawingBitmap == null){
            helperDrawingBitmap = new HelperDrawingBitmap();
        }
        if(useButtonShape == 1){    //round corners
            // Passes the bitmap height as the corner argument.
            imgBitmap = HelperDrawingBitmap.toRoundCorner(imgBitmap, imgBitmap.getHeight());
        }
        return imgBitmap;
    }
}
