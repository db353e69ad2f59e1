/*
 * A button for one device icon in a selected zone: it draws an up or down image, turns a tap into
 * either a page change or a write command, and follows live device state as an Observer. Images
 * come from drawable resources when appFilesPath is empty, and from image files under appFilesPath
 * otherwise. Server updates reach update(), which moves to the main thread and hands each device
 * object to an applyUpdateTo...Component method; those methods set the is... flags,
 * lastButtonUpdateState and the curtain status strings, then redraw. The write_... methods read
 * the same flags and strings to choose the toggled value sent through AutomationServerManager, so
 * what a tap sends depends on the last update received. Before opening AcControlActivity or
 * CommonPageActivity, navigation unregisters server updates and the observers held in
 * MainActivity.observerList.
 */
package com.tallavex.laxman.eonsquareappplus1.view_objects.observers;

import android.content.Context;
import android.content.Intent;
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

import com.tallavex.laxman.eonsquareappplus1.AcControlActivity;
import com.tallavex.laxman.eonsquareappplus1.CommonPageActivity;
import com.tallavex.laxman.eonsquareappplus1.MainActivity;
import com.tallavex.laxman.eonsquareappplus1.UtilityFunctions;
import com.tallavex.laxman.eonsquareappplus1.constants.Constants;
import com.tallavex.laxman.eonsquareappplus1.constants.ThemeConstants;
import com.tallavex.laxman.eonsquareappplus1.helpers.HelperDrawingBitmap;
import com.tallavex.laxman.eonsquareappplus1.server.AutomationServerManager;
import com.tallavex.laxman.eonsquareappplus1.view_objects.ComponentUidObj;
import com.tallavex.laxman.eonsquareappplus1.view_objects.ZoneDisplayListItem;
import com.tallavex.laxman.eonsquareappplus1.view_objects.structureObjects.IconObj;
import com.tallavex.laxman.eonsquareappplus1.view_objects.themeObjects.ACObj;
import com.tallavex.laxman.eonsquareappplus1.view_objects.themeObjects.AudioObj;
import com.tallavex.laxman.eonsquareappplus1.view_objects.themeObjects.BedObj;
import com.tallavex.laxman.eonsquareappplus1.view_objects.themeObjects.CameraObj;
import com.tallavex.laxman.eonsquareappplus1.view_objects.themeObjects.CurrentValuesObj;
import com.tallavex.laxman.eonsquareappplus1.view_objects.themeObjects.CurtainsObj;
import com.tallavex.laxman.eonsquareappplus1.view_objects.themeObjects.FanObj;
import com.tallavex.laxman.eonsquareappplus1.view_objects.themeObjects.LightsObj;
import com.tallavex.laxman.eonsquareappplus1.view_objects.themeObjects.ProjectorObj;
import com.tallavex.laxman.eonsquareappplus1.view_objects.themeObjects.VideoObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.regex.Pattern;

/**
 * Acts as its own touch, click and server-update listener. Touch handling only swaps images, and
 * click handling sends commands or opens pages.
 */
public class CustomZoneIcon extends AppCompatButton implements View.OnClickListener, View.OnTouchListener, Observer {
    private String TAG = this.getClass().getSimpleName();
    private Context context;
    /**
     * Image state last applied: 1 when the down image shows the device as on, 0 for up. Server
     * updates set it and each stateful touch flips it; this class only ever assigns 0 or 1.
     */
    private int lastButtonUpdateState = 0;
    /**
     * Bitmap last loaded from appFilesPath; it is passed back to HelperDrawingBitmap on each load
     * and replaced by the bitmap that call returns.
     */
    private Bitmap zoneImgBitmap;
    /**
     * Zone whose uid selects componentUidObj; its uid and name are also passed on to the pages
     * this icon opens.
     */
    private ZoneDisplayListItem lastSelectedZone;
    /**
     * Directory prefix for icon image files. An empty string switches image loading to drawable
     * resources named after the image url; the value must not be null, since isEmpty is called on
     * it.
     */
    private String appFilesPath;
    private IconObj iconObj;
    /**
     * Decode options created once in the constructor and passed to every file-based image load of
     * this icon.
     */
    private BitmapFactory.Options options;
    /**
     * Device state flags that only server updates set, and all are false until the first matching
     * update. The write_ methods invert them to pick the next command, and the goto page methods
     * use them to choose the image.
     */
    private boolean isAc = false,isLights=false,isMusic = false,isVideo = false,isBed = false,isProjector = false,isFan = false;
    /**
     * Badge text colour; see addBadgeCount for how the value -1 is handled.
     */
    private int badgeCountOutlineColor = Color.WHITE;
    /**
     * Maps a zone uid to its component uids; read in the constructor and again as a guard before
     * each write.
     */
    private HashMap<String, ComponentUidObj> uidMap;
    /**
     * Icon this one sits under. Update matching and navigation both look at its type, and its uid
     * is set when an update for this icon's own component arrives.
     */
    private IconObj parentIconObj;
    /**
     * Last main and sheer curtain status strings from updates. They stay empty until the first
     * update, and while empty they make write_Curtain_Status send open.
     */
    private String mainCurtainStatus="";
    private String sheerCurtainStatus="";
    /**
     * Index of this icon's component within its type. It picks the uid for writes and for update
     * matching, and is passed to the opened pages as an extra.
     */
    private int iconCount;
    private int navigationIconCount;// which component of given type is selected to control
    /**
     * Component uids of lastSelectedZone, looked up once in the constructor.
     */
    private ComponentUidObj componentUidObj;

    /**
     * The three View constructors set up only the base button: context, iconObj and uidMap stay
     * null and no touch or click listener is registered, so such an instance does not react to
     * taps.
     */
    public CustomZoneIcon(Context context) {
        super(context);
    }

    public CustomZoneIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomZoneIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds a working icon: it stores its inputs, registers itself for touch and click, draws the
     * up image and resolves the zone's component uids.
     */
    public CustomZoneIcon(Context context, ZoneDisplayListItem lastSelectedZone, String appFilesPath, IconObj iconObj,
                          HashMap<String, ComponentUidObj> uidMap,
                          IconObj parentIconObj, int iconCount,int navigationIconCount) {
        super(context);
        this.context = context;
        this.lastSelectedZone = lastSelectedZone;
        this.appFilesPath = appFilesPath;
        this.iconObj = iconObj;
        this.uidMap = uidMap;
        this.parentIconObj = parentIconObj;
        this.iconCount = iconCount;
        this.navigationIconCount = navigationIconCount;

        options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inDither = false;
        // Both listeners are this object. onTouch returns false, so the button's own touch
        // handling still runs and fires onClick on release.
        this.setOnTouchListener(this);
        this.setOnClickListener(this);

        // Draws the up image at once. No server state is known yet, and lastButtonUpdateState
        // stays 0 to match.
        if (iconObj != null)
            setButtonUpState();

        // A missing parent is replaced by an empty IconObj, so the update and navigation code can
        // call getType_id, getUid and setUid on it without null checks.
        if (this.parentIconObj == null)
            this.parentIconObj = new IconObj();

        // componentUidObj is null when uidMap has no entry for the zone uid, and the update
        // handlers, writes and page navigation then do nothing. lastSelectedZone and uidMap must
        // not be null here.
        componentUidObj = uidMap.get(lastSelectedZone.getUid());
    }

    /**
     * Only swaps images and never sends a command; an icon without iconObj ignores touch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (iconObj != null) {
            if (!iconObj.isHas_state()) {
                // For an icon without state, the down image shows while the finger is pressed or
                // moving, and the up image returns on release or cancel.
                if (event.getAction() == MotionEvent.ACTION_DOWN
                        || event.getAction() == MotionEvent.ACTION_MOVE)
                    setButtonDownState();
                else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL)
                    setButtonUpState();
            } else {
                // For a stateful icon, DOWN flips the image and UP or CANCEL flips it back. A plain
                // tap therefore shows the opposite state only while held and ends where it started;
                // the lasting image comes from the next server update.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    checkButtonUpdateStateAndApply();

                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    checkButtonUpdateStateAndApply();
                }
            }
        }
        // Returning false leaves the event unconsumed, which lets the click listener run after
        // ACTION_UP.
        return false;
    }

    /**
     * Flips lastButtonUpdateState and the image together. Example: after an update sets 1 (down
     * image), ACTION_DOWN makes it 0 with the up image and ACTION_UP makes it 1 with the down
     * image again.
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
     * Draws the up image. iconObj must be non-null here: the callers check it, whereas
     * setButtonDownState checks it for itself. A null or empty up url leaves the background
     * unchanged.
     */
    private void setButtonUpState() {
        String up_img_url = iconObj.getUp_img_url();
        if (up_img_url != null && !up_img_url.isEmpty()) {
            // Resource mode: the url without its extension names a drawable.
            if (appFilesPath.isEmpty()) {
                // split takes a regex, so the dot is quoted; unquoted, every character would match
                // and the array would be empty. Only the text before the first dot is kept, so
                // fan_up.png gives fan_up, and a url that starts with a dot gives an empty name
                // and no change.
                String[] split = up_img_url.split(Pattern.quote("."));
                String newUpimgUrl = split[0];
                if (newUpimgUrl != null && !newUpimgUrl.isEmpty())
                    this.setBackgroundResource(UtilityFunctions.getResId(this.context, newUpimgUrl));
            } else {
                // File mode joins the strings directly, so appFilesPath has to end with its
                // separator; for example, a prefix ending in / plus fan_up.png forms the full
                // path.
                String imgPath = appFilesPath + up_img_url;
                zoneImgBitmap = new HelperDrawingBitmap().getScaledBitmap(zoneImgBitmap,imgPath,options);
                this.setBackgroundDrawable(new BitmapDrawable(zoneImgBitmap));
            }
        }
    }

    /**
     * Mirror of setButtonUpState for the down image. It null-checks iconObj and the down url
     * itself, so any caller may use it.
     */
    private void setButtonDownState() {
        if (iconObj != null &&iconObj.getDown_img_url()!=null) {
            String down_img_url = iconObj.getDown_img_url();
            if (down_img_url != null && !down_img_url.isEmpty()) {
                if (appFilesPath.isEmpty()) {
                    String[] split = down_img_url.split(Pattern.quote("."));
                    String newDownimgUrl = split[0];
                    if (newDownimgUrl != null && !newDownimgUrl.isEmpty())
                        this.setBackgroundResource(UtilityFunctions.getResId(this.context,
                                newDownimgUrl));
                } else {
                    String imgPath = appFilesPath + down_img_url;
                    zoneImgBitmap = new HelperDrawingBitmap().getScaledBitmap(zoneImgBitmap,imgPath,options);
                    this.setBackgroundDrawable(new BitmapDrawable(zoneImgBitmap));
                }
            }
        }
    }

    /**
     * Taps on icons that are not clickable do nothing. A navigable icon opens a page, and any
     * other clickable icon sends one toggle command.
     */
    @Override
    public void onClick(View v) {
        if (iconObj != null && iconObj.isIs_clickable()) {
            if (iconObj.isIs_navigable())
                navigationToCorrespondingPage();
            else
                writeCallOnCorrespondingComponent();
        }
    }

    /**
     * Some icons will have to expand and navigate to reach the components some can be controlled directly from the icon itself
     * */

    private void navigationToCorrespondingPage() {
        //here going to navigate to specific components so check for conditions
        //for typeId 116 and 117
        switch (iconObj.getType_id()) {

            // Camera and SIP icons are routed by the icon's own type. gotoCameraPage checks
            // componentUidObj itself because this switch runs without the guard below.
            case Constants.CAMERA_TYPE_ID:
               gotoCameraPage();
                break;

            case Constants.SIP_TYPE_ID:
                gotoSipPage();
                break;
        }

        // This switch runs after the icon-type switch, not instead of it. An icon of type 116 or
        // 117 is checked against its parent's type as well. With no component uids for the zone
        // there is no page to open.
        if(parentIconObj!=null && componentUidObj!=null) {
            //for rest comps
            switch (parentIconObj.getType_id()) {

                // Each page method first checks that the uid at navigationIconCount exists, so a
                // tap on a missing component does nothing.
                case Constants.LIGHT_TYPE_ID:
                    gotoLightPage();
                    break;
                case Constants.AC_TYPE_ID:
                    gotoACPage();
                    break;

                case Constants.AUDIO_TYPE_ID:
                    gotoAudioPage();
                    break;

                case Constants.VIDEO_TYPE_ID:
                    gotoVideoPage();
                    break;

                case Constants.CAMERA_TYPE_ID:
                    gotoCameraPage();
                    break;

                case Constants.SIP_TYPE_ID:
                    gotoSipPage();
                    break;

                case Constants.PROJECTOR_TYPE_ID:
                    gotoProjectorPage();
                    break;

                case Constants.BED_TYPE_ID:
                    gotoBedPage();
                    break;

                case Constants.FAN_TYPE_ID:
                    gotoFanPage();
                    break;
            }
        }
    }

    /**
     * Stops server updates before a new activity opens: earlier update registrations are dropped,
     * and the observers listed in MainActivity.observerList are removed from
     * AutomationServerManager.
     */
    private void stopUpdateUnregisterComponents() {
        AutomationServerManager.getInstance().unRegisterPreviousUpdates();
        AutomationServerManager.getInstance().unRegisterObserver(MainActivity.observerList);
    }



    /**
     * Short toast that the light, audio, video, camera and SIP paths show in place of opening a
     * page.
     */
    private void functionalityNotYetAdded() {
        Toast.makeText(context,"This operation is not yet complete.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Needs a light uid, a system uid and a light map. It then sets the image from isLights and
     * shows the toast, staying on the current screen.
     */
    private void gotoLightPage() {
        if (componentUidObj.getLightUid(navigationIconCount) != null && componentUidObj.getSystemUid() != null
                && componentUidObj.getLightMap() != null) {
            if(isLights)
                setButtonDownState();
            else
                setButtonUpState();
            functionalityNotYetAdded();
        }
    }


    /**
     * Opens AcControlActivity for the AC at navigationIconCount. The order is: image from isAc,
     * then updates stopped, then startActivity.
     */
    private void gotoACPage() {
        if (componentUidObj.getAcUid(navigationIconCount) != null && componentUidObj.getSystemUid() != null) {
            if(isAc)
               setButtonDownState();
            else
                setButtonUpState();
            stopUpdateUnregisterComponents();
            Intent intent = new Intent(context, AcControlActivity.class);
            intent.putExtra("acUid", componentUidObj.getAcUid(navigationIconCount));
            intent.putExtra("systemUid", componentUidObj.getSystemUid());
            // This extra carries iconCount, while the acUid above was picked with
            // navigationIconCount.
            intent.putExtra("iconCount", iconCount);
            intent.putExtra("zoneUid", lastSelectedZone.getUid());
            intent.putExtra("zoneName", lastSelectedZone.getName());
            context.startActivity(intent);
        }
    }

    /**
     * Same checks and image choice as the light path, using isMusic; it shows the toast only.
     */
    private void gotoAudioPage() {
        if (componentUidObj.getAudioUid(navigationIconCount) != null && componentUidObj.getSystemUid() != null) {
            if(isMusic)
                setButtonDownState();
            else
                setButtonUpState();
            functionalityNotYetAdded();
        }
    }

    /**
     * Same flow as the audio path, using isVideo for the image.
     */
    private void gotoVideoPage() {
        if (componentUidObj.getVideoUid(navigationIconCount) != null && componentUidObj.getSystemUid() != null) {
            if(isVideo)
                setButtonDownState();
            else
                setButtonUpState();
            functionalityNotYetAdded();
        }
    }

    /**
     * Reached from both switches in navigationToCorrespondingPage, the first of which has no
     * componentUidObj guard, hence the null check here. It leaves the image unchanged.
     */
    private void gotoCameraPage() {
        if (componentUidObj != null && componentUidObj.getCameraUid(navigationIconCount) != null && componentUidObj.getSystemUid() != null) {
            functionalityNotYetAdded();
        }
    }

    /**
     * Needs no uid and shows the toast on every call.
     */
    private void gotoSipPage() {
        functionalityNotYetAdded();
    }

    /**
     * Opens CommonPageActivity as a projector page. The projector map gives the page id for a uid,
     * and a mapped value of 0 stops navigation. The map must hold an entry for the uid, since the
     * Integer is unboxed for the comparison. Example: with map {uidA: 5} and uidA at
     * navigationIconCount, the intent carries pageId 5 and pageType PROJECTOR_TYPE_ID.
     */
    private void gotoProjectorPage() {
        HashMap<String, Integer> projectorMap = componentUidObj.getProjectorMap();
        if (componentUidObj.getProjectorUid(navigationIconCount) != null &&
                projectorMap.get(componentUidObj.getProjectorUid(navigationIconCount))!=0) {

            if(isProjector)
                setButtonDownState();
            else
                setButtonUpState();
            stopUpdateUnregisterComponents();
            Intent intent = new Intent(context, CommonPageActivity.class);
            intent.putExtra("commonPageUid",
                    componentUidObj.getProjectorUid(navigationIconCount));

            intent.putExtra("systemUid", componentUidObj.getSystemUid());

            intent.putExtra("pageId", projectorMap.get(componentUidObj.getProjectorUid(navigationIconCount)));
            intent.putExtra("iconCount", iconCount);
            intent.putExtra("zoneUid", lastSelectedZone.getUid());
            intent.putExtra("pageType", Constants.PROJECTOR_TYPE_ID);
            context.startActivity(intent);
        }
    }

    /**
     * Bed version of gotoProjectorPage: the same page-id rule and extras, with isBed for the image
     * and BED_TYPE_ID as pageType.
     */
    private void gotoBedPage() {
        HashMap<String, Integer> bedMap = componentUidObj.getBedMap();
        if (componentUidObj.getBedUid(navigationIconCount) != null &&
                bedMap.get(componentUidObj.getBedUid(navigationIconCount)) != 0) {

            if(isBed)
                setButtonDownState();
            else
                setButtonUpState();
            stopUpdateUnregisterComponents();
            Intent intent = new Intent(context, CommonPageActivity.class);
            intent.putExtra("commonPageUid",
                    componentUidObj.getBedUid(navigationIconCount));

            intent.putExtra("systemUid", componentUidObj.getSystemUid());

            intent.putExtra("pageId", bedMap.get(componentUidObj.getBedUid(navigationIconCount)));
            intent.putExtra("iconCount", iconCount);
            intent.putExtra("zoneUid", lastSelectedZone.getUid());
            intent.putExtra("pageType", Constants.BED_TYPE_ID);
            context.startActivity(intent);
        }
    }

    /**
     * Fan version of the same flow, using isFan for the image and FAN_TYPE_ID as pageType.
     */
    private void gotoFanPage() {
        HashMap<String, Integer> fanMap = componentUidObj.getFanMap();
        if (componentUidObj.getFanUid(navigationIconCount) != null &&
                fanMap.get(componentUidObj.getFanUid(navigationIconCount)) != 0) {
            if(isFan)
                setButtonDownState();
            else
                setButtonUpState();
            stopUpdateUnregisterComponents();
            Intent intent = new Intent(context, CommonPageActivity.class);
            intent.putExtra("commonPageUid",
                    componentUidObj.getFanUid(navigationIconCount));
            intent.putExtra("systemUid", componentUidObj.getSystemUid());
            intent.putExtra("pageId", fanMap.get(componentUidObj.getFanUid(navigationIconCount)));
            intent.putExtra("iconCount", iconCount);
            intent.putExtra("zoneUid", lastSelectedZone.getUid());
            intent.putExtra("pageType", Constants.FAN_TYPE_ID);
            context.startActivity(intent);
        }
    }


    /*
     * for selected zone now check thru component configs uuid Map
     * */
    private void writeCallOnCorrespondingComponent() {
        // A fresh map for each tap, so no entry from an earlier command carries over.
        HashMap<String, String> hashString = new HashMap<>();
        // componentUidObj was looked up from the same map in the constructor; both must be
        // non-null before any write.
        if (uidMap.get(lastSelectedZone.getUid()) != null && componentUidObj != null) {
            // The icon's own type chooses the command, and iconCount, not navigationIconCount,
            // chooses which component of that type. Types without a case here, such as camera,
            // send nothing, and neither does a missing uid.
            int typeId = iconObj.getType_id();
            String uid = null;
            switch (typeId) {

                case Constants.LIGHT_TYPE_ID:
                    uid = componentUidObj.getLightUid(iconCount);
                    if (uid != null)
                        write_Light_Status(uid, hashString);
                    break;

                case Constants.CURTAIN_TYPE_ID:
                    uid = componentUidObj.getCurtainUid(iconCount);
                    if (uid != null)
                        write_Curtain_Status(uid, hashString);
                    break;

                case Constants.AC_TYPE_ID:
                    uid = componentUidObj.getAcUid(iconCount);
                    if (uid != null)
                        write_AC_Status(hashString, uid);
                    break;

                case Constants.AUDIO_TYPE_ID:
                    uid = componentUidObj.getAudioUid(iconCount);
                    if (uid != null)
                        write_Music_status(uid, hashString);
                    break;

                case Constants.VIDEO_TYPE_ID:
                    uid = componentUidObj.getVideoUid(iconCount);
                    if (uid != null)
                        write_Video_status(uid, hashString);
                    break;

                case Constants.PROJECTOR_TYPE_ID:
                    uid = componentUidObj.getProjectorUid(iconCount);
                    if (uid != null)
                        write_Projector_status(uid, hashString);
                    break;

                case Constants.BED_TYPE_ID:
                    uid = componentUidObj.getBedUid(iconCount);
                    if (uid != null)
                        write_Bed_status(uid, hashString);
                    break;

                case Constants.FAN_TYPE_ID:
                    uid = componentUidObj.getFanUid(iconCount);
                    if (uid != null)
                        write_Fan_status(uid, hashString);
                    break;

            }
        }
    }

    /**
     * Every command passes through doWriteCommand with the uid, sub_uid, key and value entries
     * that the calling method built.
     */
    private void WriteToServer(HashMap<String, String> hashString) {
        AutomationServerManager.getInstance().doWriteCommand(hashString);

    }

    /**
     * Sends the inverse of the last known all-on state: isLights true gives value false, and
     * before any update the value is true.
     */
    private void write_Light_Status(String uid, HashMap<String, String> hashString) {
        hashString.put("uid", uid);
        hashString.put("sub_uid", iconObj.getSub_uid());
        hashString.put("key", "event_touch_up");
        // A boolean joined with an empty string gives the text true or false.
        hashString.put("value", (!isLights)+"");
        WriteToServer(hashString);
    }

    /**
     * Acts only for the main or sheer curtain sub uid, and any other sub uid sends nothing.
     * getSub_uid must not be null, since equalsIgnoreCase is called on it.
     */
    private void write_Curtain_Status(String uid, HashMap<String, String> hashString) {
        if(iconObj.getSub_uid().equalsIgnoreCase(ThemeConstants.MAIN_CURTAIN_STATUS_SUB_UID)){
            hashString.put("uid", uid);
            hashString.put("sub_uid", iconObj.getSub_uid());
            hashString.put("key", "event_touch_up");
            // Picks the next command from the last status: empty (no update yet) gives open, open
            // gives close, and close or stop gives open. Any other status adds no value entry, but
            // the map is still written.
            if(mainCurtainStatus.isEmpty()){

                hashString.put("value", ThemeConstants.CURTAIN_STATUS_OPEN);

            }else if(mainCurtainStatus.equalsIgnoreCase(ThemeConstants.CURTAIN_STATUS_OPEN)){

                hashString.put("value", ThemeConstants.CURTAIN_STATUS_CLOSE);

            }else if(mainCurtainStatus.equalsIgnoreCase(ThemeConstants.CURTAIN_STATUS_CLOSE)){

                hashString.put("value", ThemeConstants.CURTAIN_STATUS_OPEN);

            }else if(mainCurtainStatus.equalsIgnoreCase(ThemeConstants.CURTAIN_STATUS_STOP)){

                hashString.put("value", ThemeConstants.CURTAIN_STATUS_OPEN);
            }

            WriteToServer(hashString);

        }else if(iconObj.getSub_uid().equalsIgnoreCase(ThemeConstants.SHEER_CURTAIN_STATUS_SUB_UID)){
            hashString.put("uid", uid);
            hashString.put("sub_uid", iconObj.getSub_uid());
            hashString.put("key", "event_touch_up");
            if(sheerCurtainStatus.isEmpty()){

                hashString.put("value", ThemeConstants.CURTAIN_STATUS_OPEN);

            }else if(sheerCurtainStatus.equalsIgnoreCase(ThemeConstants.CURTAIN_STATUS_OPEN)){

                hashString.put("value", ThemeConstants.CURTAIN_STATUS_CLOSE);

            }else if(sheerCurtainStatus.equalsIgnoreCase(ThemeConstants.CURTAIN_STATUS_CLOSE)){

                hashString.put("value", ThemeConstants.CURTAIN_STATUS_OPEN);

            }else if(sheerCurtainStatus.equalsIgnoreCase(ThemeConstants.CURTAIN_STATUS_STOP)){

                hashString.put("value", ThemeConstants.CURTAIN_STATUS_OPEN);
            }

            WriteToServer(hashString);
        }
    }


    /**
     * Toggles power: isAc true sends false, and false sends true.
     */
    private void write_AC_Status(HashMap<String, String> hashString, String uid) {
        hashString.put("uid", uid);
        hashString.put("sub_uid", iconObj.getSub_uid());
        hashString.put("key", "event_touch_up");
        boolean value = !isAc;
        hashString.put("value", value + "");
        WriteToServer(hashString);
    }

    /**
     * Audio chooses the command through sub_uid rather than value: pause while playing, play
     * otherwise. No value entry is set.
     */
    private void write_Music_status(String uid, HashMap<String, String> hashString) {
        hashString.put("uid", uid);
        hashString.put("key", "event_touch_up");
        if(isMusic)
            hashString.put("sub_uid", ThemeConstants.AUDIO_PAUSE_SUB_UID);
        else
            hashString.put("sub_uid", ThemeConstants.AUDIO_PLAY_SUB_UID);

        WriteToServer(hashString);
    }

    /**
     * Video sends value 0 when isVideo is true and 1 otherwise.
     */
    private void write_Video_status(String uid, HashMap<String, String> hashString) {
        hashString.put("uid", uid);
        hashString.put("sub_uid", iconObj.getSub_uid());
        hashString.put("key", "event_touch_up");

        if(isVideo)
            hashString.put("value", "0");
        else
            hashString.put("value", "1");
        WriteToServer(hashString);
    }

    private void write_Projector_status(String uid, HashMap<String, String> hashString) {
        hashString.put("uid", uid);
        hashString.put("sub_uid", iconObj.getSub_uid());
        hashString.put("key", "event_touch_up");

        boolean value = !isProjector; //toggling power state of projector
        hashString.put("value", value + "");
        WriteToServer(hashString);
    }

    /**
     * The sub_uid taken from iconObj is overwritten by the head direction, so the direction alone
     * carries the command and value is true. isBed is true only after a bed-up update, and then
     * BED_HEAD_DOWN is sent.
     */
    private void write_Bed_status(String uid, HashMap<String, String> hashString) {
        hashString.put("uid", uid);
        hashString.put("sub_uid", iconObj.getSub_uid());
        hashString.put("key", "event_touch_up");

        if(isBed)
            hashString.put("sub_uid", ThemeConstants.BED_HEAD_DOWN);
        else
            hashString.put("sub_uid", ThemeConstants.BED_HEAD_UP);

        hashString.put("value", "true");
        WriteToServer(hashString);
    }

    /**
     * Works like the bed: sub_uid becomes FAN_STOP while the fan runs and FAN_LOW otherwise, value
     * is true, and the icon's own sub_uid is replaced.
     */
    private void write_Fan_status(String uid, HashMap<String, String> hashString) {
        hashString.put("uid", uid);
        hashString.put("sub_uid", iconObj.getSub_uid());
        hashString.put("key", "event_touch_up");

        if(isFan)
            hashString.put("sub_uid", ThemeConstants.FAN_STOP);
        else
            hashString.put("sub_uid", ThemeConstants.FAN_LOW);

        hashString.put("value", "true");
        WriteToServer(hashString);
    }

    @Override
    public void update(Observable o, final Object data) {
        // The work is posted to the main looper, so the background changes happen on the UI thread
        // whichever thread calls update.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (data instanceof CurrentValuesObj) {
                    CurrentValuesObj currentValuesObj = (CurrentValuesObj) data;
                    // Only a status of 0 is applied; other statuses, and data that is not a
                    // CurrentValuesObj, are dropped.
                    if (currentValuesObj.getStatus() == 0) {
                        ArrayList<Object> objects = currentValuesObj.getObjects();

                        // Every icon receives every object, and each apply method filters by type
                        // and uid, so one update can redraw many icons.
                        for (int i = 0; i < objects.size(); i++) {
                            Object anObject = objects.get(i);
                            if (anObject instanceof LightsObj) {
                                applyUpdateToLightComponent(anObject);
                            } else if (anObject instanceof CurtainsObj) {
                                applyUpdateToCurtainComponent(anObject);
                            } else if (anObject instanceof ACObj) {
                                applyUpdateToACComponent(anObject);
                            } else if (anObject instanceof AudioObj) {
                                applyUpdateToAudioComponent(anObject);
                            } else if (anObject instanceof VideoObj) {
                                applyUpdateToVideoComponent(anObject);
                            } else if (anObject instanceof CameraObj) {
                                applyUpdateToCameraComponent(anObject);
                            } else if (anObject instanceof ProjectorObj) {
                                applyUpdateToProjectorComponent(anObject);
                            } else if (anObject instanceof BedObj) {
                                applyUpdateToBedComponent(anObject);
                            } else if (anObject instanceof FanObj) {
                                applyUpdateToFanComponent(anObject);
                            }
                        }
                    }
                }

            }
        });
    }

    /**
     * Matches in one of two ways. If this is a fan icon, the object's uid is compared with the fan
     * uid at iconCount, and a match stores that uid in iconObj and parentIconObj. Otherwise, if
     * the parent is a fan icon, the object is compared with parentIconObj's uid, so it matches
     * only once that IconObj carries the fan's uid.
     */
    protected void applyUpdateToFanComponent(Object anObject) {
        FanObj fanObj = (FanObj) anObject;
        if (fanObj != null && iconObj != null && componentUidObj != null) {

            if (iconObj.getType_id() == Constants.FAN_TYPE_ID) {
                String fanUid = componentUidObj.getFanUid(iconCount);
                if (fanObj.getUid().equalsIgnoreCase(fanUid)) {
                    parentIconObj.setUid(fanUid);
                    iconObj.setUid(fanUid);
                   // Stop is checked before the speeds, so stop wins when several flags are set;
                   // no flag set counts as off.
                   if(fanObj.isFan_stop()){
                       lastButtonUpdateState=0;
                       isFan=false;
                       setButtonUpState();
                   }else if(fanObj.isFan_low()||fanObj.isFan_mid()||fanObj.isFan_high()){
                       lastButtonUpdateState=1;
                       isFan=true;
                       setButtonDownState();
                   }else{
                       lastButtonUpdateState=0;
                       isFan=false;
                       setButtonUpState();
                   }

                }

            } else if (parentIconObj.getType_id() == Constants.FAN_TYPE_ID) {

                if (fanObj.getUid().equalsIgnoreCase(parentIconObj.getUid())) {
                    if(fanObj.isFan_stop()){
                        lastButtonUpdateState=0;
                        isFan=false;
                        setButtonUpState();
                    }else if(fanObj.isFan_low()||fanObj.isFan_mid()||fanObj.isFan_high()){
                        lastButtonUpdateState=1;
                        isFan=true;
                        setButtonDownState();
                    }else{
                        lastButtonUpdateState=0;
                        isFan=false;
                        setButtonUpState();
                    }
                }
            }
        }
    }

    /**
     * Same two-way matching as the fan. Only bed up counts as on (down image and isBed true); bed
     * down, stop and no flag all give the up image.
     */
    protected void applyUpdateToBedComponent(Object anObject) {
        BedObj bedObj = (BedObj) anObject;
        if (bedObj != null && iconObj != null && componentUidObj != null) {

            if (iconObj.getType_id() == Constants.BED_TYPE_ID) {
                String bedUid = componentUidObj.getBedUid(iconCount);
                if (bedObj.getUid().equalsIgnoreCase(bedUid)) {
                    parentIconObj.setUid(bedUid);
                    iconObj.setUid(bedUid);

                    if (bedObj.isBedUp()) {
                        lastButtonUpdateState = 1;
                        isBed=true;
                        setButtonDownState();
                    } else if (bedObj.isBedDown()) {
                        lastButtonUpdateState = 0;
                        isBed=false;
                        setButtonUpState();
                    } else if (bedObj.isBedStop()) {
                        lastButtonUpdateState = 0;
                        isBed=false;
                        setButtonUpState();
                    } else {
                        lastButtonUpdateState = 0;
                        isBed=false;
                        setButtonUpState();
                    }
                }

            } else if (parentIconObj.getType_id() == Constants.BED_TYPE_ID) {

                if (bedObj.getUid().equalsIgnoreCase(parentIconObj.getUid())) {
                    if (bedObj.isBedUp()) {
                        lastButtonUpdateState = 1;
                        isBed=true;
                        setButtonDownState();
                    } else if (bedObj.isBedDown()) {
                        lastButtonUpdateState = 0;
                        isBed=false;
                        setButtonUpState();
                    } else if (bedObj.isBedStop()) {
                        lastButtonUpdateState = 0;
                        isBed=false;
                        setButtonUpState();
                    } else {
                        lastButtonUpdateState = 0;
                        isBed=false;
                        setButtonUpState();
                    }
                }
            }
        }
    }

    /**
     * Same matching as the fan. Power on gives the down image and isProjector true, and power off
     * gives the up image.
     */
    protected void applyUpdateToProjectorComponent(Object anObject) {
        ProjectorObj projectorObj = (ProjectorObj) anObject;
        if (projectorObj != null && iconObj != null && componentUidObj != null) {

            if (iconObj.getType_id() == Constants.PROJECTOR_TYPE_ID) {
                String projectorUid = componentUidObj.getProjectorUid(iconCount);
                if (projectorObj.getUid().equalsIgnoreCase(projectorUid)) {
                    parentIconObj.setUid(projectorUid);
                    iconObj.setUid(projectorUid);
                    isProjector=projectorObj.isPower();
                    if (projectorObj.isPower()) {
                        lastButtonUpdateState = 1;
                        setButtonDownState();
                    } else {
                        lastButtonUpdateState = 0;
                        setButtonUpState();
                    }
                }

            } else if (parentIconObj.getType_id() == Constants.PROJECTOR_TYPE_ID) {

                if (projectorObj.getUid().equalsIgnoreCase(parentIconObj.getUid())) {
                    isProjector=projectorObj.isPower();
                    if (projectorObj.isPower()) {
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

    /**
     * Camera icons match only on their own type, never through the parent, and set no flag. A
     * non-null camera url shows the down image, and a null url shows the up image.
     */
    protected void applyUpdateToCameraComponent(Object anObject) {
        CameraObj cameraObj = (CameraObj) anObject;
        if (cameraObj != null && iconObj != null && componentUidObj != null) {

            if (iconObj.getType_id() == Constants.CAMERA_TYPE_ID &&
                    cameraObj.getUid().equalsIgnoreCase(componentUidObj.getCameraUid(iconCount))) {

                if (cameraObj.getCameraUrl() != null) {
                    lastButtonUpdateState = 1;
                    setButtonDownState();
                } else {
                    lastButtonUpdateState = 0;
                    setButtonUpState();
                }
            }
        }
    }

    /**
     * Sources 1, 2 and 3 count as on and 0 as off. Any other source leaves the flag, state and
     * image as they were; getSource must not be null.
     */
    protected void applyUpdateToVideoComponent(Object anObject) {
        VideoObj videoObj = (VideoObj) anObject;
        if (videoObj != null && iconObj != null && componentUidObj != null) {

            if (iconObj.getType_id() == Constants.VIDEO_TYPE_ID) {
                String videoUid = componentUidObj.getVideoUid(iconCount);
                if (videoObj.getUid().equalsIgnoreCase(videoUid)) {
                    parentIconObj.setUid(videoUid);
                    iconObj.setUid(videoUid);

                    if (videoObj.getSource().equalsIgnoreCase("1")||videoObj.getSource().equalsIgnoreCase("2")
                            ||videoObj.getSource().equalsIgnoreCase("3")) {
                        isVideo=true;
                        lastButtonUpdateState = 1;
                        setButtonDownState();
                    } else if (videoObj.getSource().equalsIgnoreCase("0")) {
                        lastButtonUpdateState = 0;
                        isVideo=false;
                        setButtonUpState();
                    }

                }
            } else if (parentIconObj.getType_id() == Constants.VIDEO_TYPE_ID) {
                if (videoObj.getUid().equalsIgnoreCase(parentIconObj.getUid())) {
                    if (videoObj.getSource().equalsIgnoreCase("1")||videoObj.getSource().equalsIgnoreCase("2")
                            ||videoObj.getSource().equalsIgnoreCase("3")) {
                        lastButtonUpdateState = 1;
                        isVideo=true;
                        setButtonDownState();
                    } else if (videoObj.getSource().equalsIgnoreCase("0")) {
                        lastButtonUpdateState = 0;
                        isVideo=false;
                        setButtonUpState();
                    }

                }
            }
        }
    }

    /**
     * Play gives the down image, and stop or pause give the up image. A null current-values object
     * or any other status changes nothing beyond storing the uid.
     */
    protected void applyUpdateToAudioComponent(Object anObject) {
        AudioObj audioObj = (AudioObj) anObject;
        if (audioObj != null && iconObj != null && componentUidObj != null) {

            if (iconObj.getType_id() == Constants.AUDIO_TYPE_ID) {
                String audioUid = componentUidObj.getAudioUid(iconCount);
                if (audioObj.getUid().equalsIgnoreCase(audioUid)) {
                    parentIconObj.setUid(audioUid);
                    iconObj.setUid(audioUid);

                    if (audioObj.getCurrentValuesObj() != null) {
                        String playPauseStopStatus = audioObj.getCurrentValuesObj().getPlay_pause_stop_btn();

                        if (playPauseStopStatus.equalsIgnoreCase(ThemeConstants.AUDIO_STOP_STATUS)) {
                            lastButtonUpdateState = 0;
                            isMusic=false;
                            setButtonUpState();
                        } else if (playPauseStopStatus.equalsIgnoreCase(ThemeConstants.AUDIO_PLAY_STATUS)) {
                            lastButtonUpdateState = 1;
                            isMusic=true;
                            setButtonDownState();
                        } else if (playPauseStopStatus.equalsIgnoreCase(ThemeConstants.AUDIO_PAUSE_STATUS)) {
                            lastButtonUpdateState = 0;
                            isMusic=false;
                            setButtonUpState();
                        }
                    }

                }
            } else if (parentIconObj.getType_id() == Constants.AUDIO_TYPE_ID) {
                if (audioObj.getUid().equalsIgnoreCase(parentIconObj.getUid())) {

                    if (audioObj.getCurrentValuesObj() != null) {
                        String playPauseStopStatus = audioObj.getCurrentValuesObj().getPlay_pause_stop_btn();

                        if (playPauseStopStatus.equalsIgnoreCase(ThemeConstants.AUDIO_STOP_STATUS)) {
                            lastButtonUpdateState = 0;
                            isMusic=false;
                            setButtonUpState();
                        } else if (playPauseStopStatus.equalsIgnoreCase(ThemeConstants.AUDIO_PLAY_STATUS)) {
                            lastButtonUpdateState = 1;
                            isMusic=true;
                            setButtonDownState();
                        } else if (playPauseStopStatus.equalsIgnoreCase(ThemeConstants.AUDIO_PAUSE_STATUS)) {
                            lastButtonUpdateState = 0;
                            isMusic=false;
                            setButtonUpState();
                        }
                    }
                }
            }
        }
    }

    /**
     * Same as the projector, with isAc following the power flag.
     */
    protected void applyUpdateToACComponent(Object anObject) {
        ACObj acObj = (ACObj) anObject;
        if (acObj != null && iconObj != null && componentUidObj != null) {

            if (iconObj.getType_id() == Constants.AC_TYPE_ID) {
                String acUid = componentUidObj.getAcUid(iconCount);
                if (acObj.getUid().equalsIgnoreCase(acUid)) {
                    parentIconObj.setUid(acUid);
                    iconObj.setUid(acUid);
                    isAc=acObj.isPower();
                    if (acObj.isPower()) {
                        lastButtonUpdateState = 1;
                        setButtonDownState();
                    } else {
                        lastButtonUpdateState = 0;
                        setButtonUpState();
                    }
                }

            } else if (parentIconObj.getType_id() == Constants.AC_TYPE_ID) {

                if (acObj.getUid().equalsIgnoreCase(parentIconObj.getUid())) {
                    isAc=acObj.isPower();
                    if (acObj.isPower()) {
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

    /*
     * checks the main and sheer curtains which can be triggered from the icon
     * and handles the respective states of the curtains*/

    protected void applyUpdateToCurtainComponent(Object anObject) {

        // Curtains match only on the icon's own type, and the icon's sub_uid selects the main or
        // sheer status. The parent's uid is not set on this path.
        CurtainsObj curtainObj = (CurtainsObj) anObject;
        if (curtainObj != null && iconObj != null && componentUidObj != null) {

            if (iconObj.getType_id() == Constants.CURTAIN_TYPE_ID
                    && iconObj.getSub_uid().equals(ThemeConstants.MAIN_CURTAIN_STATUS_SUB_UID)) {
                String curtainUid = componentUidObj.getCurtainUid(iconCount);
                if (curtainObj.getUid().equalsIgnoreCase(curtainUid)) {
                    iconObj.setUid(curtainUid);
                    // Stored before the comparisons, so write_Curtain_Status uses it even when the
                    // image stays. Open gives the down image, close or stop gives up, and any
                    // other value keeps the current image.
                    mainCurtainStatus=curtainObj.getMainCurtainStatus();
                    if(curtainObj.getMainCurtainStatus().equalsIgnoreCase(ThemeConstants.CURTAIN_STATUS_OPEN)){
                        lastButtonUpdateState=1;
                        setButtonDownState();
                    }else if(curtainObj.getMainCurtainStatus().equalsIgnoreCase(ThemeConstants.CURTAIN_STATUS_CLOSE)||
                            curtainObj.getMainCurtainStatus().equalsIgnoreCase(ThemeConstants.CURTAIN_STATUS_STOP)){
                        lastButtonUpdateState=0;
                        setButtonUpState();
                    }
                }

            }else if(iconObj.getType_id() == Constants.CURTAIN_TYPE_ID
                    && iconObj.getSub_uid().equals(ThemeConstants.SHEER_CURTAIN_STATUS_SUB_UID)){

                String curtainUid = componentUidObj.getCurtainUid(iconCount);
                if (curtainObj.getUid().equalsIgnoreCase(curtainUid)) {
                    iconObj.setUid(curtainUid);
                    sheerCurtainStatus=curtainObj.getSheerCurtainStatus();
                    if(curtainObj.getSheerCurtainStatus().equalsIgnoreCase(ThemeConstants.CURTAIN_STATUS_OPEN)){
                        lastButtonUpdateState=1;
                        setButtonDownState();
                    }else if(curtainObj.getSheerCurtainStatus().equalsIgnoreCase(ThemeConstants.CURTAIN_STATUS_CLOSE)||
                            curtainObj.getSheerCurtainStatus().equalsIgnoreCase(ThemeConstants.CURTAIN_STATUS_STOP)){
                        lastButtonUpdateState=0;
                        setButtonUpState();
                    }
                }
            }
        }
    }

    /**
     * Lights follow the all-on flag: all on gives the down image and isLights true, and anything
     * else gives the up image.
     */
    protected void applyUpdateToLightComponent(Object anObject) {

        LightsObj lightsObj = (LightsObj) anObject;
        if (lightsObj != null && iconObj != null && componentUidObj != null) {

            if (iconObj.getType_id() == Constants.LIGHT_TYPE_ID) {
                String lightUid = componentUidObj.getLightUid(iconCount);
                if (lightsObj.getUid().equalsIgnoreCase(lightUid)) {
                    parentIconObj.setUid(lightUid);
                    iconObj.setUid(lightUid);
                    isLights=lightsObj.isAllOnStatus();
                    if (lightsObj.isAllOnStatus()) {
                        lastButtonUpdateState = 1;
                        setButtonDownState();
                    } else {
                        lastButtonUpdateState = 0;
                        setButtonUpState();
                    }
                }

            } else if (parentIconObj.getType_id() == Constants.LIGHT_TYPE_ID) {

                if (lightsObj.getUid().equalsIgnoreCase(parentIconObj.getUid())) {
                    isLights=lightsObj.isAllOnStatus();
                    if (lightsObj.isAllOnStatus()) {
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

    /**
     * Shows count as the button text at the bottom centre. Color.WHITE is the int -1, so with the
     * field's initial value the check fails and the fallback colour is used.
     */
    private void addBadgeCount(int count) {

        this.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        if (badgeCountOutlineColor != -1)
            this.setTextColor(badgeCountOutlineColor);
        else
            this.setTextColor(Color.parseColor("#FFA857BC"));// default purple color if not defined in theme
        this.setText(count + "");
    }
}
