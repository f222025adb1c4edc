/*
 * Builds the fixed navigation menu as a list of MFMenu entries whose names come from the Context's
 * string resources. A shared instance is reachable through getInstance, but createMenu keeps no
 * state between calls and returns a new list each time. Top-level entries get ids 1 to 10 in list
 * order. The three expandable entries carry child lists whose ids are the parent id times ten plus
 * the child's position, for example 2 gives 21 and 22.
 */
package com.ellalio.flashmobile.managers;

import android.content.Context;

import com.ellalio.flashmobile.R;
import com.ellalio.flashmobile.models.MFMenu;
import com.ellalio.flashmobile.models.MFSuscription;

import java.util.ArrayList;

public class MFMenuManager {

    /**
     * Shared instance, set on the first getInstance call or by any direct constructor call.
     */
    private static MFMenuManager manager;
    private MFSuscription suscription;

    /**
     * Each construction overwrites the static instance, so a later new MFMenuManager() replaces
     * the object that earlier getInstance callers received.
     */
    public MFMenuManager(){
        this.manager = this;
    }

    /**
     * Creates the instance lazily on the first call; the null check is not synchronized, so
     * concurrent first calls can each construct one.
     */
    public static MFMenuManager getInstance(){
        if (manager == null){
            manager = new MFMenuManager();
        }
        return manager;
    }


    public ArrayList<MFMenu> createMenu(Context context){
        ArrayList<MFMenu> menu = new ArrayList<>();

        // The variable is reused, but each entry is a new MFMenu, so no two list slots share an
        // object.
        MFMenu item_menu = new MFMenu();
        item_menu.setId(1);
        // getString resolves against the Context's current configuration, so the names reflect the
        // language in effect when createMenu runs.
        item_menu.setName(context.getString(R.string.saldo));
        item_menu.setIcon(R.drawable.saldo_ico);
        menu.add(item_menu);

        //recargas
        item_menu = new MFMenu();
        item_menu.setId(2);
        item_menu.setName(context.getString(R.string.recargas));
        item_menu.setIcon(R.drawable.recargas_ico);
        // Only the expandable entries (ids 2, 4 and 9) are given a submenu list.
        item_menu.setCanExpand(true);

        ArrayList<MFMenu> submenu = new ArrayList<>();
        // Submenu entries get an id and a name but no icon.
        MFMenu item_submenu = new MFMenu();

        item_submenu.setId(21);
        item_submenu.setName(context.getString(R.string.recargas_unica));
        submenu.add(item_submenu);

        item_submenu = new MFMenu();
        item_submenu.setId(22);
        item_submenu.setName(context.getString(R.string.recargas_recurrente));
        submenu.add(item_submenu);

        item_menu.setSubMenu(submenu);
        menu.add(item_menu);

        //planes
        item_menu = new MFMenu();
        item_menu.setId(3);
        item_menu.setName(context.getString(R.string.planes));
        item_menu.setIcon(R.drawable.planes_ico);
        menu.add(item_menu);

        //portabilidad
        item_menu = new MFMenu();
        item_menu.setId(4);
        item_menu.setName(context.getString(R.string.portabilidad));
        item_menu.setIcon(R.drawable.porta_ico);
        item_menu.setCanExpand(true);

        // A fresh list is needed here; reusing the recargas list would append these children to it
        // and leave both parents sharing one list.
        submenu = new ArrayList<>();

        item_submenu = new MFMenu();
        item_submenu.setId(41);
        item_submenu.setName(context.getString(R.string.trae_tu_numero));
        submenu.add(item_submenu);

        item_submenu = new MFMenu();
        item_submenu.setId(42);
        item_submenu.setName(context.getString(R.string.status_portabilidad));
        submenu.add(item_submenu);

        item_menu.setSubMenu(submenu);
        menu.add(item_menu);

        //switch de datos
        item_menu = new MFMenu();
        item_menu.setId(5);
        item_menu.setName(context.getString(R.string.switch_de_datos));
        item_menu.setIcon(R.drawable.switch_ico);
        menu.add(item_menu);

        //historial
        item_menu = new MFMenu();
        item_menu.setId(6);
        item_menu.setName(context.getString(R.string.historial));
        item_menu.setIcon(R.drawable.historial_ico);
        menu.add(item_menu);

        //transferir saldo
        item_menu = new MFMenu();
        item_menu.setId(7);
        item_menu.setName(context.getString(R.string.transferir_saldo));
        item_menu.setIcon(R.drawable.transfer_ico);
        menu.add(item_menu);


        //ve5X
        item_menu = new MFMenu();
        item_menu.setId(8);
        item_menu.setName(context.getString(R.string.ve5x));
        item_menu.setIcon(R.drawable.star_ico);
        menu.add(item_menu);

        //ayuda
        item_menu = new MFMenu();
        item_menu.setId(9);
        item_menu.setIcon(R.drawable.ayuda_ico);
        item_menu.setName(context.getString(R.string.ayuda));
        item_menu.setCanExpand(true);

        submenu = new ArrayList<>();
        item_submenu = new MFMenu();
        item_submenu.setId(91);
        item_submenu.setName(context.getString(R.string.ayuda_chat));
        submenu.add(item_submenu);

        item_submenu = new MFMenu();
        item_submenu.setId(92);
        item_submenu.setName(context.getString(R.string.ayuda_soporte));
        submenu.add(item_submenu);

        item_menu.setSubMenu(submenu);

        menu.add(item_menu);

        //cerrar app
        item_menu = new MFMenu();
        // This last entry is not expandable, so the list ends with ten top-level items.
        item_menu.setId(10);
        item_menu.setIcon(R.drawable.cerrar_ico);
        item_menu.setName(context.getString(R.string.cerrar_app));

        menu.add(item_menu);

        // The caller owns the returned list; this class keeps no reference to it.
        return menu;
    }
}
