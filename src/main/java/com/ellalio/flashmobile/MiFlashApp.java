package com.ellalio.flashmobile;

import android.app.Application;

import com.ellalio.flashmobile.managers.MFMenuManager;
import com.ellalio.flashmobile.managers.MFSuscriptionManager;
import com.ellalio.flashmobile.models.MFMenu;
import com.ellalio.flashmobile.models.MFUser;

import java.util.ArrayList;

/**
 * Holds the session: the signed-in user, the drawer menu, the push token and the avatar file.
 */
public class MiFlashApp extends Application {

    private static MiFlashApp instance;

    private MFUser user;
    /**
     * Built once and shared, because the drawer adapter and the drawer click index the same list.
     */
    private ArrayList<MFMenu> menu;
    private String tokenPush = "";
    /**
     * Path of the saved avatar; "" until one is saved, so callers can always build a File from it.
     */
    private String fileImage = "";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MiFlashApp getInstance() {
        return instance;
    }

    /**
     * The signed-in user, or null. Not named getUser: Context already has a getUser() of its own.
     */
    public MFUser getCurrentUser() {
        return user;
    }

    public void setUser(MFUser user) {
        this.user = user;
    }

    public ArrayList<MFMenu> getMenu() {
        if (menu == null) {
            menu = MFMenuManager.getInstance().createMenu(this);
        }
        return menu;
    }

    public String getTokenPush() {
        return tokenPush;
    }

    public void setTokenPush(String tokenPush) {
        this.tokenPush = tokenPush;
    }

    public String getFileImage() {
        return fileImage;
    }

    public void setFileImage(String fileImage) {
        this.fileImage = fileImage;
    }

    /**
     * Ends the session: drops the user, the stored subscription and the push token.
     */
    public void clearContent() {
        user = null;
        tokenPush = "";
        MFSuscriptionManager.getInstance().clear();
    }
}
